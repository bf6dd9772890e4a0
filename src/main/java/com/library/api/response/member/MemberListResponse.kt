/*
 * Top-level member list reply holding the data payload, message text and numeric status.
 */
package com.library.api.response.member

data class MemberListResponse(
    val data: Data,
    val message: String,
    val status: Int
)
