/*
 * A plain class rather than a data class, so it has no generated equals, hashCode or copy.
 */
package com.library.api.request.conclaveAttending

class ConclaveAttendingNotAttendingRequest(
    val conclave: String,
    val member: String,
    val status: String
)
