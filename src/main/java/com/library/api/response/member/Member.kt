/*
 * One member entry; business category and phone number are nullable, so either may be absent.
 */
package com.library.api.response.member

data class Member(
    val company_name: String,
    val id: Int,
    val status: String,
    val profile_url: String,
    val display_name: String,
    val business_category: String?,
    val phone_number: String?
)
