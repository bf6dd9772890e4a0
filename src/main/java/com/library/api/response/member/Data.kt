/*
 * Holds the member list nested under a member list response's data.
 */
package com.library.api.response.member

data class Data(
    val members: List<Member>
)
