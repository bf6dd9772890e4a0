/*
 * A single callback with no arguments, so implementers receive no answer data.
 */
package com.rentemex.listeners

interface OnFeedbackAnswerSubmittedListener {
    fun onFeedbackAnswerSubmitted()
}
