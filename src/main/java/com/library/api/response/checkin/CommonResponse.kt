/*
 * Holds a response that carries only a message and an integer status.
 */
package com.library.api.response.checkin

data class CommonResponse(
    val message: String,
    val status: Int
)
