/*
 * Carries a type, member and visitor ids, and whether verification is needed.
 */
package com.library.api.response.login

data class Data(
    val is_verification_needed: Boolean,
    val type: String,
    val member_id: Int,
    val visitor_id: Int
)
