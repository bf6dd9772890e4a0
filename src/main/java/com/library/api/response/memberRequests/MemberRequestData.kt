/*
 * Wraps the meeting request list; it is null, not empty, when the key is missing.
 */
package com.library.api.response.memberRequests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MemberRequestData {
    @SerializedName("meeting_request")
    @Expose
    var meetingRequest: List<MeetingRequest>? = null
        private set
}
