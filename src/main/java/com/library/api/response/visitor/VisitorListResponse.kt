/*
 * Top-level visitor list reply: numeric status, message and the nested Data.
 */
package com.library.api.response.visitor

data class VisitorListResponse(
    val `data`: Data,
    val message: String,
    val status: Int
)
