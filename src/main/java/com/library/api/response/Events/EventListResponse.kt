/*
 * Response wrapper that holds this package's event-list Data with a message and a numeric status.
 */
package com.library.api.response.Events

data class EventListResponse(
    val data: Data,
    val message: String,
    val status: Int
)
