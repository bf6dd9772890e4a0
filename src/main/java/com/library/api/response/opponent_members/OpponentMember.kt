/*
 * Gson model of one opponent member, with each property bound to a snake_case JSON key through
 * @SerializedName. Every text field starts as null and stays null when its key is missing.
 */
package com.library.api.response.opponent_members

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OpponentMember {
    @SerializedName("business_category")
    @Expose
    val businessCategory: String? = null

    @SerializedName("company_name")
    @Expose
    val companyName: String? = null

    @SerializedName("display_name")
    @Expose
    val displayName: String? = null

    /**
     * Mutable and non-null, so a reply without an id key leaves it at 0.
     */
    @SerializedName("id")
    @Expose
    var id: Long = 0

    @SerializedName("keywords")
    @Expose
    val keywords: String? = null

    @SerializedName("phone_number")
    @Expose
    val phoneNumber: String? = null

    @SerializedName("profile_url")
    @Expose
    val profileUrl: String? = null

    @SerializedName("skills")
    @Expose
    val skills: String? = null
}
