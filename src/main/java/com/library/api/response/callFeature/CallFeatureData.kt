/*
 * Carries the details of a call between two members as Gson reads them from the data object of
 * CallFeatureResponse, including any questions attached to the call.
 */
package com.library.api.response.callFeature

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CallFeatureData {

    @SerializedName("call_from_member")
    @Expose
    val callFromMember: Long = 0

    @SerializedName("call_to_member")
    @Expose
    val callToMember: Long = 0

    @SerializedName("call_status")
    @Expose
    val callStatus: String? = null

    @SerializedName("call_from_member_display_name")
    @Expose
    val callFromMemberDisplayName: String? = null

    @SerializedName("call_to_member_display_name")
    @Expose
    val callToMemberDisplayName: String? = null

    @SerializedName("start_time")
    @Expose
    val startTime: String? = null

    @SerializedName("end_time")
    @Expose
    val endTime: String? = null

    /**
     * With a primitive default of false, a missing duration_flag key and an explicit false look
     * the same.
     */
    @SerializedName("duration_flag")
    @Expose
    val durationFlag: Boolean = false

    @SerializedName("questions")
    @Expose
    val questions: ArrayList<Question>? = null

    /**
     * Unlike the other fields, this one is a var, so callers can reassign it after parsing.
     */
    @SerializedName("meeting_conduct_id")
    @Expose
    var meetingConductId: Long = 0
}
