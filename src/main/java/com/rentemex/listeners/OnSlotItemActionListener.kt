/*
 * Three callbacks: two pass a meeting ID string, and one passes an Int id.
 */
package com.rentemex.listeners

interface OnSlotItemActionListener {
    fun onJoinMeetButtonClick(meetingID: String)
    fun onProfilePictureClickListener(oppId: Int)
    fun onMeetingURLShareListener(meetingID: String)
}
