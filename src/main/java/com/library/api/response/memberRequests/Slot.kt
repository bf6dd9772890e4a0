/*
 * Time window of a meeting request; the start and end stay as unparsed strings, beside a numeric
 * slot id.
 */
package com.library.api.response.memberRequests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Slot {
    @SerializedName("slot_from")
    @Expose
    var slotFrom: String? = null
        private set

    @SerializedName("slot_id")
    @Expose
    var slotId: Long = 0
        private set

    @SerializedName("slot_to")
    @Expose
    var slotTo: String? = null
        private set
}
