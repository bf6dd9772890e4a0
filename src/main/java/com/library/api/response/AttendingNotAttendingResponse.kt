/*
 * Response wrapper that pairs a Data payload with a message and a numeric status.
 */
package com.library.api.response

data class AttendingNotAttendingResponse(
    val data: Data,
    val message: String,
    val status: Int
)
