/*
 * Combines one visitor's id, names, profile URL and table number with one event and that event's
 * meeting slots.
 */
package com.library.api.response.schedule

data class DataVisitors(
    val event_id: Int,
    val event_meeting_slots: ArrayList<EventMeetingSlot>,
    val event_name: String,
    val visitor_first_name: String,
    val visitor_id: Int,
    val visitor_last_name: String,
    val visitor_profile_url: String,
    val visitor_table_number: String
)
