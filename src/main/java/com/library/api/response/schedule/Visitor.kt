/*
 * Holds one visitor's name, time range, id, profile and table number.
 */
package com.library.api.response.schedule

data class Visitor(
    val first_name: String,
    val from_time: String,
    val id: Int,
    val last_name: String,
    val profile_url: Any,
    val to_time: String,
    val table_number: Any
)
