/*
 * Wraps a Data payload with a message and a numeric status.
 */
package com.library.api.response.schedule

data class ScheduleResponse(
    val `data`: Data,
    val message: String,
    val status: Int
)
