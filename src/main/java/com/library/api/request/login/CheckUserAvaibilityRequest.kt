/*
 * Wraps one non-null phone number string in a data class.
 */
package com.library.api.request.login

data class CheckUserAvaibilityRequest(
    val phone_number: String
)
