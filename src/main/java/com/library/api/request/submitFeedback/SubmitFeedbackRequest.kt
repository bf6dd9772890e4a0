/*
 * Gson request body that submits a member's answers for a meeting, one Answer per element.
 */
package com.library.api.request.submitFeedback

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Unset fields fall back to null or 0L, so a caller may pass only some of them.
 */
class SubmitFeedbackRequest(
    @SerializedName("meeting_url")
    @Expose
    val meetingUrl: String? = null,

    @SerializedName("member_id")
    @Expose
    val memberId: Long = 0L,

    @SerializedName("answers")
    @Expose
    val answers: List<Answer?>? = null

)
