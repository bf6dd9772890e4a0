/*
 * Wraps the members array; the list stays null, not empty, when the key is absent.
 */
package com.library.api.response.opponent_members

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OpponentMemberData {
    @SerializedName("members")
    @Expose
    val members: List<OpponentMember>? = null
}
