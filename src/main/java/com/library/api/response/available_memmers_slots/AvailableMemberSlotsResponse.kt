/*
 * Gson fills status, message and the nested AvailableMemberData from the matching JSON keys; any
 * missing key leaves 0 or null.
 */
package com.library.api.response.available_memmers_slots

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AvailableMemberSlotsResponse {
    @SerializedName("status")
    @Expose
    var status: Long = 0

    @SerializedName("message")
    @Expose
    val message: String? = null

    @SerializedName("data")
    @Expose
    val data: AvailableMemberData? = null
}
