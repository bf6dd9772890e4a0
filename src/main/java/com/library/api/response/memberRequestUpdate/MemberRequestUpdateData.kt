/*
 * Payload of a request update reply, filled by Gson from the annotated keys; setters are private,
 * so outside code only reads these values.
 */
package com.library.api.response.memberRequestUpdate

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MemberRequestUpdateData {
    @SerializedName("conclave")
    @Expose
    var conclave: Long = 0
        private set

    @SerializedName("id")
    @Expose
    var id: Long = 0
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

    /**
     * Status is text here, while MeetingRequest keeps a numeric status.
     */
    @SerializedName("status")
    @Expose
    var status: String? = null
        private set
}
