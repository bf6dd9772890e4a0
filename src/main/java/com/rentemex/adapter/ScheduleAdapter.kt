/*
 * Lists scheduled visitors, one row per Visitor in mVisitorList, showing a time range, a
 * circle-cropped profile photo and a table number. Times are reformatted through the DateTimeUtils
 * taken from the app component when the adapter is built. Taps on the card or the schedule button
 * are passed to a ScheduleClickListener as list positions, and the receiver looks the visitor up
 * itself.
 */
package com.rentemex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.rentemex.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.library.General
import com.library.api.response.schedule.Visitor
import com.library.util.datetime.DateTimeUtils

import java.util.ArrayList
import java.util.Locale

class ScheduleAdapter(
    private val context: Context,
    private val mVisitorList: ArrayList<Visitor>,
    private val clickListener: ScheduleClickListener

) : RecyclerView.Adapter<ScheduleAdapter.ViewHolder>() {

    /**
     * Fetched once per adapter from the shared app component, and every bind reuses it.
     */
    private val mDateTimeUtils: DateTimeUtils = General.getInstance().appComponent.provideDateTimeUtils()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.row_schedule, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return mVisitorList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val data = mVisitorList[position]
        // Each time is read with the HH:mm:ss pattern and rewritten as hh:mm a. Lowercasing the
        // joined string puts the day-half marker in lower case, giving text such as "02:30 pm to
        // 03:00 pm".
        val fromTime = mDateTimeUtils.changeDateFormat(data.from_time, "HH:mm:ss", "hh:mm a")
        val toTime = mDateTimeUtils.changeDateFormat(data.to_time, "HH:mm:ss", "hh:mm a")
        holder.tvTime.text = String.format("%s to %s", fromTime, toTime).lowercase(Locale.getDefault())

        Glide.with(context).load(data.profile_url)
            .apply(RequestOptions.circleCropTransform())
            .placeholder(R.drawable.profile_placeholder)
            .into(holder.ivProfileSchedule)

        // Both callbacks pass the position captured at bind time, an index into mVisitorList.
        holder.cardSchedule.setOnClickListener {
            clickListener.onProfileClick(position)
        }

        holder.btnScheduleMeeting.setOnClickListener {
            clickListener.onMeetingScheduleClick(position)
        }

        // A missing table number shows the literal N/A rather than the text_n_a string resource.
        if (data.table_number == null) {
            holder.tvTableNumber.text = "N/A"
        } else {
            holder.tvTableNumber.text = data.table_number as String
        }


    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val tvTime: AppCompatTextView = view.findViewById(R.id.tvTimeSchedule)
        val cardSchedule: CardView = view.findViewById(R.id.cardSchedule)
        val ivProfileSchedule: AppCompatImageView = view.findViewById(R.id.ivProfileSchedule)
        val btnScheduleMeeting: AppCompatTextView = view.findViewById(R.id.btnScheduleMeeting)
        val tvTableNumber: AppCompatTextView = view.findViewById(R.id.tvTableNumber)
    }
}
