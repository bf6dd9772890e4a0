package com.library.api.response.submitFeedback

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SubmitFeedbackResponse {
    /**
     * 201 means the feedback was saved; message is null when the server sends none.
     */
    @SerializedName("status")
    @Expose
    var status: Long = 0

    @SerializedName("message")
    @Expose
    val message: String? = null
}
