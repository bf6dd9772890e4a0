/*
 * Pairs the two slot states with Long codes 0 and 1, equal to their ordinals.
 */
package com.rentemex.type

enum class SlotType(val status: Long) {
    AVAILABLE(0),
    BOOKED(1)
}
