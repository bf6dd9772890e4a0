/*
 * Gson model for one feedback answer, serialized under the "id" and "ans" keys.
 */
package com.library.api.request.submitFeedback

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Answer(
    @SerializedName("id")
    @Expose
    val id: Long = 0L,

    @SerializedName("ans")
    @Expose
    val ans: String? = null

)
