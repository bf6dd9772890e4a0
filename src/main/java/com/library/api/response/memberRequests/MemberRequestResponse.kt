/*
 * Envelope of a meeting request list reply; unlike the data and message fields, status has a
 * public setter.
 */
package com.library.api.response.memberRequests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MemberRequestResponse {
    @SerializedName("data")
    @Expose
    var data: MemberRequestData? = null
        private set

    @SerializedName("message")
    @Expose
    var message: String? = null
        private set

    @SerializedName("status")
    @Expose
    var status: Long = 0
}
