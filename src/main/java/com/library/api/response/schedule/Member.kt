/*
 * Identifies one member by id and names; profile_url is typed as Any.
 */
package com.library.api.response.schedule

data class Member(
    val display_name: String,
    val first_name: String,
    val id: Int,
    val last_name: String,
    val profile_url: Any
)
