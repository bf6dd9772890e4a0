/*
 * Payload that wraps the list of Event entries from an event listing.
 */
package com.library.api.response.Events

import java.util.ArrayList

data class Data(
    val event_list: ArrayList<Event>
)
