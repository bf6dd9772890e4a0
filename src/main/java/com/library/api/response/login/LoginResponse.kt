/*
 * Wraps a LoginData payload with a message, held in messae, and a status.
 */
package com.library.api.response.login

data class LoginResponse(
    val data: LoginData,
    val messae: String,
    val status: Int
)
