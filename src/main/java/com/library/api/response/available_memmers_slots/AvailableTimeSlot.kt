/*
 * Describes one time slot that Gson parses from the time_slots list; from and to stay raw strings,
 * and missing numeric keys read as 0.
 */
package com.library.api.response.available_memmers_slots

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AvailableTimeSlot {
    @SerializedName("slot_id")
    @Expose
    val slotId: Long =0

    @SerializedName("from")
    @Expose
    val from: String?=null

    @SerializedName("to")
    @Expose
    val to: String?=null

    @SerializedName("planned_id")
    @Expose
    val plannedId: Long =0

    @SerializedName("status")
    @Expose
    val status: Long =0
}
