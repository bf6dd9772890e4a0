/*
 * Receiver side of a meeting request; every property has a private setter, so callers can only
 * read it after Gson fills it.
 */
package com.library.api.response.memberRequests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ReqTo {
    @SerializedName("to_member_category")
    @Expose
    var toMemberCategory: String? = null
        private set

    /**
     * Defaults to 0 when to_member_id is missing.
     */
    @SerializedName("to_member_id")
    @Expose
    var toMemberId: Long = 0
        private set

    @SerializedName("to_member_name")
    @Expose
    var toMemberName: String? = null
        private set

    @SerializedName("to_member_profile_url")
    @Expose
    var toMemberProfileUrl: String? = null
        private set
}
