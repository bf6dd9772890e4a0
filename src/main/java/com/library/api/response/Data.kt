/*
 * Payload holding the event, member and own ids with a status string, while time is typed Any.
 */
package com.library.api.response

data class Data(
    val event: Int,
    val id: Int,
    val member: Int,
    val status: String,
    val time: Any
)
