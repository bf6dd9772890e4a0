/*
 * Envelope for the profile reply: a status code, a message and one non-null Data record.
 */
package com.library.api.response.profile

data class UserProfileResponse(
    val data: Data,
    val message: String,
    val status: Int
)
