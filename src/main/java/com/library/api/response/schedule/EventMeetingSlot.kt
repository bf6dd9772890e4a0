/*
 * A time slot with from and to times kept as strings, plus its members.
 */
package com.library.api.response.schedule

data class EventMeetingSlot(
    val from_time: String,
    val id: Int,
    val members: ArrayList<Member>,
    val to_time: String,
    var isMemberShowing:Boolean = false
)
