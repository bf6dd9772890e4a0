/*
 * Envelope of a request update reply; data stays null and status stays 0 when the JSON lacks those
 * keys, since the field initializers keep their defaults.
 */
package com.library.api.response.memberRequestUpdate

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MemberRequestUpdateResponse {
    @SerializedName("data")
    @Expose
    var data: MemberRequestUpdateData? = null
        private set

    @SerializedName("message")
    @Expose
    var message: String? = null
        private set

    @SerializedName("status")
    @Expose
    var status: Long = 0
        private set
}
