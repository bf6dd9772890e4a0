/*
 * Four callbacks: the profile click passes an Int id, and the other three each pass the
 * MeetingRequest being acted on.
 */
package com.rentemex.listeners

import com.library.api.response.memberRequests.MeetingRequest

interface OnMemberRequestActionListener {
    fun onMemberProfileClickListener(oppId: Int)
    fun onMemberRequestNotPossible(meetingRequest: MeetingRequest)
    fun onMemberRequestAccept(meetingRequest: MeetingRequest)
    fun onMemberRequestReschedule(meetingRequest: MeetingRequest)
}
