/*
 * Gson maps the JSON "time_slots" array onto timeSlots, which stays null when that key is absent.
 */
package com.library.api.response.available_memmers_slots

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AvailableMemberData {

    @SerializedName("time_slots")
    @Expose
    val timeSlots: List<AvailableTimeSlot>? = null
}
