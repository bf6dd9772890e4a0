/*
 * Gson model of the data part of a meeting request reply, with @SerializedName mapping each JSON
 * key to a field.
 */
package com.library.api.response.sendMeetingRequest

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SendMeetingRequestData {

    @SerializedName("id")
    @Expose
    var id: Long = 0
        /**
         * A private setter means callers can only read these values, while Gson fills them in
         * through reflection.
         */
        private set

    @SerializedName("req_from")
    @Expose
    var reqFrom: Long = 0
        private set

    @SerializedName("req_to")
    @Expose
    var reqTo: Long = 0
        private set

    @SerializedName("slot")
    @Expose
    var slot: Long = 0
        private set

    @SerializedName("status")
    @Expose
    var status: String? = null
        private set

}
