/*
 * Holds the profile a login returns: an auth token, name, phone, company and product details,
 * profile and website links, keywords and a chapter number.
 */
package com.library.api.response.login

data class LoginData(
    val auth_token: String,
    val company_logo: String,
    val company_name: String,
    val display_name: String,
    val first_name: String,
    val id: Int,
    val keywords: String,
    val last_name: String,
    val phone_number: String,
    val product_description: String,
    val chapter_logo: String?,
    val profile_url: String,
    val website_url: String,
    val chapter: Long,

)
