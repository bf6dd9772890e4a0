/*
 * One visitor entry, with personal, contact, company, link and status fields.
 */
package com.library.api.response.visitor

data class Visitor(
    val company_logo: String,
    val company_name: String,
    val designation: String,
    val email: String,
    val event: Int,
    val first_name: String,
    val id: Int,
    val status: String,
    val industry_type: String,
    val last_name: String,
    val phone_number: String,
    val profile_url: String,
    val website_url: String
)
