/*
 * Groups an event name and a member name with their list of Visitor objects.
 */
package com.library.api.response.schedule

data class Data(
    val event: String,
    val member: String,
    val visitors: ArrayList<Visitor>
)
