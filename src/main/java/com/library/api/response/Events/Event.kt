/*
 * Model of one event, with two chapters by id and name, and date and times kept as strings.
 */
package com.library.api.response.Events

/**
 * The key_note_url may be null, and status is the only field that can change after parsing.
 */
data class Event(
    val chapter_one: Long,
    val chapter_two: Long,
    val is_conclave_event: Boolean,
    val chapter_one_name: String,
    val chapter_two_name: String,
    val date: String,
    val key_note_url: String?,
    val end_time: String,
    val event_id: Int,
    val name: String,
    val sponsors: List<Sponsor>,
    val start_time: String,
    var status: String
)
