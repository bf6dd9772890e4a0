/*
 * Wraps a Data payload together with the message and integer status of a response.
 */
package com.library.api.response.login

data class CheckUserAvaibilityResponse(
    val data: Data,
    val message: String,
    val status: Int
)
