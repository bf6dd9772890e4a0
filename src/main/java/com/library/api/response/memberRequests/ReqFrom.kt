/*
 * Sender side of a meeting request, mirroring ReqTo with from_ prefixed keys.
 */
package com.library.api.response.memberRequests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ReqFrom {
    @SerializedName("from_member_category")
    @Expose
    var fromMemberCategory: String? = null
        private set

    /**
     * Only the id can be set from outside this class; it stays 0 if the key is absent.
     */
    @SerializedName("from_member_id")
    @Expose
    var fromMemberId: Long = 0

    @SerializedName("from_member_name")
    @Expose
    var fromMemberName: String? = null
        private set

    @SerializedName("from_member_profile_url")
    @Expose
    var fromMemberProfileUrl: String? = null
        private set
}
