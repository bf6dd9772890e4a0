/*
 * Pairs the two question kinds with Long codes 0 and 1, equal to their ordinals.
 */
package com.rentemex.type

enum class QuestionType(val type: Long) {
    OPTIONS(0),
    FILED(1)
}
