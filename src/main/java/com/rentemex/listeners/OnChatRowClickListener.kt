/*
 * A single callback with no arguments, so implementers receive no row data.
 */
package com.rentemex.listeners

interface OnChatRowClickListener {
    fun onChatRowClickListener()
}
