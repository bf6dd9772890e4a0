/*
 * Top-level slots reply holding a status code, a message, and data containing the time slots.
 */
package com.library.api.response.slots

data class MemberSlotsResponse(
    val data: Data,
    val message: String,
    val status: Long
)
