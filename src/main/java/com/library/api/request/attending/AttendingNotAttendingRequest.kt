/*
 * Groups event, member and status as non-null strings, with data-class equality and copy.
 */
package com.library.api.request.attending

data class AttendingNotAttendingRequest(
    val event: String,
    val member: String,
    val status: String
)
