/*
 * Bundles device ID, device type, phone number and push token as non-null strings.
 */
package com.library.api.request.login

data class LoginRequest(
    val device_id: String,
    val device_type: String,
    val phone_number: String,
    val push_token: String
)
