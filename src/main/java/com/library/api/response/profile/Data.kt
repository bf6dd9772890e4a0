/*
 * Profile record of one user, including the refer_by fields for whoever referred them. No property
 * carries a serialization annotation, so a mapper must match these property names exactly as
 * written, underscores included.
 */
package com.library.api.response.profile

/**
 * Only social_media_link and pdf_file are declared nullable, so Kotlin code reading the other
 * properties does not null-check them.
 */
data class Data(
    val chapter: String,
    val company_logo: String,
    val company_name: String,
    val display_name: String,
    val first_name: String,
    val industry_type: String,
    val designation: String,
    val email: String,
    val id: Int,
    val keywords: String,
    val last_name: String,
    val phone_number: String,
    val product_description: String,
    val chapter_name :String,
    val profile_url: String,
    val website_url: String,
    val goals: String,
    val accomplishments: String,
    val interests: String,
    val networks: String,
    val skills: String,
    val business_category: String,
    val social_media_link: String?,
    val pdf_file: String?,
    val refer_by: Int,
    val refer_by_first_name: String,
    val refer_by_last_name: String,
    val refer_by_display_name: String,
    val refer_by_profile_url: String


)
