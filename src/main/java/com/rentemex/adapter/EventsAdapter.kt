/*
 * Binds events into row_events rows: the name, an ordinal date, a lowercased time range, and
 * action sections whose visibility follows the conclave flag, the status and whether the list
 * serves the visitor screen. Dates and times are reformatted by the DateTimeUtils fetched from
 * General's app component when the adapter is built. Each tap on a row control goes to the
 * ClickListener with that row's current adapter position, which indexes mEventList.
 */
package com.rentemex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.rentemex.R
import com.library.General
import com.library.api.response.Events.Event
import com.library.util.datetime.DateTimeUtils

class EventsAdapter(
    private val context: Context,
    private val mEventList: ArrayList<Event>,
    private val isFromVisitorScreen: Boolean,
    private val clickListener: ClickListener
) :
    RecyclerView.Adapter<EventsAdapter.ViewHolder>() {

    //region VARIABLES

    private val mDateTimeUtils: DateTimeUtils = General.getInstance().appComponent.provideDateTimeUtils()

    //endregion

    //region ADAPTER METHODS

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_events, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mEventList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val event: Event = mEventList[holder.adapterPosition]

        holder.tvEventName.text = event.name
        // event.date must be in "yyyy-MM-dd" form. The day keeps its leading zero, so day 5 reads
        // "05th" followed by the month and year.
        val monthYear =
            mDateTimeUtils.changeDateFormat(event.date, "yyyy-MM-dd", "MMM yyyy")
        val day = mDateTimeUtils.changeDateFormat(event.date, "yyyy-MM-dd", "dd")
        // day.toInt() drops the leading zero only for the suffix lookup, so "01" becomes "01st"
        // and "12" becomes "12th".
        holder.tvDate.text = String.format("%s%s %s", day, getDayOfMonthSuffix(day.toInt()), monthYear)
        // start_time and end_time must be "HH:mm:ss" and become 12-hour text; lowercasing the
        // whole string turns "09:30 AM to 05:00 PM" into "09:30 am to 05:00 pm".
        val startTime =
            mDateTimeUtils.changeDateFormat(event.start_time, "HH:mm:ss", "hh:mm a")
        val endTime = mDateTimeUtils.changeDateFormat(event.end_time, "HH:mm:ss", "hh:mm a")
        holder.tvTime.text = String.format("%s to %s", startTime, endTime).toLowerCase()

        // Conclave events hide the visitors section, so onVisitorClick cannot fire for them.
        if (event.is_conclave_event)
            holder.llVisitors.visibility = View.GONE
        else
            holder.llVisitors.visibility = View.VISIBLE

        // Pending shows the attend buttons, attending or the literal "check-in" shows check-in,
        // and any other status hides both; pending and attending are compared with string
        // resources, so the status must match that resource text exactly.
        if (event.status == context.getString(R.string.pending)) {
            holder.llCheckIn.visibility = View.GONE
            holder.llAttending.visibility = View.VISIBLE
        } else if (event.status == context.getString(R.string.attending)
            || event.status == "check-in"
        ) {
            holder.llCheckIn.visibility = View.VISIBLE
            holder.llAttending.visibility = View.GONE
        } else {
            holder.llCheckIn.visibility = View.GONE
            holder.llAttending.visibility = View.GONE
        }

        // Runs after the status branch, so on the visitor screen check-in is always shown and
        // attending always hidden, whatever the status.
        if (isFromVisitorScreen) {
            holder.tvVisitor.text = context.getString(R.string.member)

            holder.llCheckIn.visibility = View.VISIBLE
            holder.llAttending.visibility = View.GONE
        } else
            holder.tvVisitor.text = context.getString(R.string.visitors)

        //region ON CLICK LISTENERS

        holder.btnAttending.setOnClickListener {
            // Listeners are replaced on every bind and read adapterPosition at tap time, so a row
            // that has moved since binding reports where it is now.
            clickListener.onAttendingClick(holder.adapterPosition)
        }

        holder.btnNotAttending.setOnClickListener {
            clickListener.onNotAttendingClick(holder.adapterPosition)
        }

        holder.btnSchedule.setOnClickListener {
            clickListener.onScheduleClick(holder.adapterPosition)
        }

        holder.btnCheckIn.setOnClickListener {
            clickListener.onCheckInClick(holder.adapterPosition)
        }

        holder.llVisitors.setOnClickListener {
            clickListener.onVisitorClick(holder.adapterPosition)
        }

        holder.llSponsors.setOnClickListener {
            clickListener.onSponsorsClick(holder.adapterPosition)
        }

        holder.llKeyNotes.setOnClickListener {
            clickListener.onKeyNotesClick(holder.adapterPosition)
        }

        // Unlike the other callbacks, this one passes the tapped icon view along with the
        // position.
        holder.ivEventOptions.setOnClickListener {
            clickListener.onVisitorListClick(holder.adapterPosition, it)
        }

        //endregion
    }

    /**
     * Days 11 to 13 take "th" before the last-digit check, so 11 gives "th" while 21 gives "st",
     * 22 "nd", 23 "rd" and 30 "th".
     */
    private fun getDayOfMonthSuffix(n: Int): String {
        return if (n in 11..13)
            return "th"
        else
            when (n % 10) {
                1 -> "st"
                2 -> "nd"
                3 -> "rd"
                else -> return "th"
            }
    }

    //endregion

    //region VIEW HOLDER

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each lookup is forced non-null, so a layout missing any of these ids throws when the
         * holder is built.
         */
        val tvEventName = view.findViewById<AppCompatTextView>(R.id.tvEventName)!!
        val tvDate = view.findViewById<AppCompatTextView>(R.id.tvDate)!!
        val tvTime = view.findViewById<AppCompatTextView>(R.id.tvTime)!!
        val btnAttending = view.findViewById<AppCompatButton>(R.id.btnAttending)!!
        val btnNotAttending = view.findViewById<AppCompatButton>(R.id.btnNotAttending)!!
        val btnCheckIn = view.findViewById<AppCompatButton>(R.id.btnCheckIn)!!
        val btnSchedule = view.findViewById<AppCompatButton>(R.id.btnSchedule)!!
        val llCheckIn = view.findViewById<LinearLayout>(R.id.llCheckIn)!!
        val llAttending = view.findViewById<LinearLayout>(R.id.llAttending)!!
        val llVisitors = view.findViewById<LinearLayout>(R.id.llVisitors)!!
        val llSponsors = view.findViewById<LinearLayout>(R.id.llSponsors)!!
        val llKeyNotes = view.findViewById<LinearLayout>(R.id.llKeyNotes)!!
        val tvVisitor = view.findViewById<AppCompatTextView>(R.id.tvVisitor)!!
        val ivEventOptions = view.findViewById<AppCompatImageView>(R.id.ivEventOptions)!!
    }

    //endregion
}
