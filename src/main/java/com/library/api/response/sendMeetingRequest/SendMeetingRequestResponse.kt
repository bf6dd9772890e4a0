/*
 * Gson wrapper for a meeting request reply: a numeric status, a message and the nested request
 * data, left at 0 or null when a key is absent.
 */
package com.library.api.response.sendMeetingRequest

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SendMeetingRequestResponse {

    @SerializedName("status")
    @Expose
    var status: Long = 0
        private set


    @SerializedName("message")
    @Expose
    var message: String? = null
        private set


    @SerializedName("data")
    @Expose
    var data: SendMeetingRequestData? = null
        private set

}
