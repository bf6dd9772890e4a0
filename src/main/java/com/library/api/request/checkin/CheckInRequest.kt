/*
 * A data class with the same three string fields as the attending request.
 */
package com.library.api.request.checkin

data class CheckInRequest(
    val event: String,
    val member: String,
    val status: String
)
