/*
 * Wraps the list of time slots inside a slots response's data object.
 */
package com.library.api.response.slots

data class Data(
    val time_slots: List<TimeSlot>
)
