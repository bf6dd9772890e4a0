/*
 * Lists a visitor's meeting slots. Each row shows the slot's time range as lowercase 12-hour text
 * and, when the slot's isMemberShowing flag is set, a nested member list built with
 * ScheduleVisitorMemberAdapter. The adapter passes itself as the nested adapter's listener, so a
 * member tap goes from the inner row to onProfileMemberClick here and then on to the outer
 * clickListener. Taps on a slot card go straight to clickListener.onProfileClick with the slot's
 * position.
 */
package com.rentemex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rentemex.R
import com.library.General
import com.library.api.response.schedule.EventMeetingSlot
import com.library.util.datetime.DateTimeUtils

class ScheduleVisitorAdapter(
    private val context: Context,
    private val mMeetingSlotList: ArrayList<EventMeetingSlot>,
    private val clickListener: ScheduleClickListener
) : RecyclerView.Adapter<ScheduleVisitorAdapter.ViewHolder>(), ScheduleClickListener {
    /**
     * Fetched once in init from the General singleton's appComponent, so General must be set up
     * before this adapter is built.
     */
    private val mDateTimeUtils: DateTimeUtils

    init {
        mDateTimeUtils= General.getInstance().appComponent.provideDateTimeUtils()
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTime: AppCompatTextView = view.findViewById(R.id.tvTimeSchedule)
        val ivDownArrow: AppCompatImageView = view.findViewById(R.id.ivDownArrow)
        val cardSchedule: CardView = view.findViewById(R.id.cardSchedule)
        val rvMemberVisitors: RecyclerView = view.findViewById(R.id.rvMemberVisitors)

    }

    /**
     * Nested member rows only ever call onProfileMemberClick, so this and
     * onMeetingScheduleClick are left empty.
     */
    override fun onProfileClick(position: Int) {
    }

    override fun onMeetingScheduleClick(position: Int) {
    }

    override fun onProfileMemberClick(memberId: Int) {
        clickListener.onProfileMemberClick(memberId)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.row_schedule_vistor, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return mMeetingSlotList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = mMeetingSlotList[position]

        // Both times are reformatted from the 24-hour 'HH:mm:ss' pattern to 'hh:mm a'; for example
        // '14:30:00' becomes '02:30 PM', and the lowercasing below yields text like '02:30 pm to
        // 03:00 pm'.
        val strTimeFrom= mDateTimeUtils.changeDateFormat(model.from_time, "HH:mm:ss", "hh:mm a")
        val strTimeTo= mDateTimeUtils.changeDateFormat(model.to_time, "HH:mm:ss", "hh:mm a")

        holder.tvTime.text = String.format("%s to %s", strTimeFrom, strTimeTo).toLowerCase()
        // The position is captured at bind time and passed to onProfileClick as the slot's index.
        holder.cardSchedule.setOnClickListener {
            clickListener.onProfileClick(position)
        }
        val visitorMemberList = model.members


        holder.rvMemberVisitors.layoutManager = LinearLayoutManager(context)
        // A fresh nested adapter is built on every bind, so a recycled row always shows the
        // current slot's members.
        holder.rvMemberVisitors.adapter = ScheduleVisitorMemberAdapter(
                context,
                visitorMemberList,
                this
        )

        // Both branches set visibility because a recycled holder keeps whatever state the previous
        // slot left on it.
        if (model.isMemberShowing) {
            holder.rvMemberVisitors.visibility = View.VISIBLE
        } else {
            holder.rvMemberVisitors.visibility = View.GONE
        }
    }
}
