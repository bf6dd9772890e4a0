/*
 * One meeting request linking sender, receiver and time slot objects, each filled by Gson from the
 * annotated keys.
 */
package com.library.api.response.memberRequests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MeetingRequest {
    /**
     * Unlike the nested objects, the immediate flag, request id and status have public setters, so
     * callers may change them after parsing.
     */
    @SerializedName("is_allow_immediate")
    @Expose
    var isAllowImmediate: Boolean = false

    @SerializedName("req_from")
    @Expose
    var reqFrom: ReqFrom? = null
        private set

    @SerializedName("req_id")
    @Expose
    var reqId: Long = 0

    @SerializedName("req_to")
    @Expose
    var reqTo: ReqTo? = null
        private set

    @SerializedName("slot")
    @Expose
    var slot: Slot? = null
        private set

    @SerializedName("status")
    @Expose
    var status: Long = 0
}
