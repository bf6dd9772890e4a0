/*
 * Callbacks from schedule rows, keyed by list position or member id.
 */
package com.rentemex.adapter

interface ScheduleClickListener {

    fun onProfileClick(position: Int)

    fun onProfileMemberClick(memberId: Int)

    fun onMeetingScheduleClick(position: Int)
}
