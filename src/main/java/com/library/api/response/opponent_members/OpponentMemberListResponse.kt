/*
 * Top-level reply holding a status code, a message, and a data object whose members list carries
 * the opponent members.
 */
package com.library.api.response.opponent_members

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OpponentMemberListResponse {
    @SerializedName("data")
    @Expose
    val data: OpponentMemberData? = null

    @SerializedName("message")
    @Expose
    val message: String? = null

    /**
     * Stays 0 when the status key is missing.
     */
    @SerializedName("status")
    @Expose
    var status: Long = 0
}
