/*
 * Callbacks a host implements to receive EventsAdapter row taps, each given the tapped row's
 * adapter position; onVisitorListClick also gets the tapped view.
 */
package com.rentemex.adapter

import android.view.View

interface ClickListener {
    fun onAttendingClick(position: Int)
    fun onNotAttendingClick(position: Int)
    fun onCheckInClick(position: Int)
    fun onScheduleClick(position: Int)
    fun onVisitorClick(position: Int)
    fun onSponsorsClick(position: Int)
    fun onKeyNotesClick(position: Int)
    fun onVisitorListClick(position: Int, view: View)
}
