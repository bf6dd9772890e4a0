/*
 * Wraps a DataVisitors payload with a message and a numeric status.
 */
package com.library.api.response.schedule

data class ScheduleVisitorResponse(
    val `data`: DataVisitors,
    val message: String,
    val status: Int
)
