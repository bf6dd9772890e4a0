/*
 * Wraps a call-related reply: Gson fills status, message and a CallFeatureData from the JSON, and
 * data stays null when its key is absent.
 */
package com.library.api.response.callFeature

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CallFeatureResponse {
    @SerializedName("status")
    @Expose
    var status: Long = 0

    @SerializedName("message")
    @Expose
    val message: String? = null

    @SerializedName("data")
    @Expose
    val data: CallFeatureData? = null
}
