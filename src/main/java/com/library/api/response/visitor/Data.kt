/*
 * Holds the visitor list nested in a visitor list response.
 */
package com.library.api.response.visitor

data class Data(
    val visitors: List<Visitor>
)
