/*
 * Shows a list of time slots, each as a 'from - to' range with a booked or not-booked label. A
 * slot whose status equals SlotType.AVAILABLE.status hides its join section. Every other status is
 * treated as booked and shows the opponent's name and picture, plus join and share buttons only
 * when a meeting URL exists. Taps are handed to OnSlotItemActionListener: the meeting URL for join
 * and share, and the opponent's id for a picture tap.
 */
package com.rentemex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.rentemex.R
import com.rentemex.listeners.OnSlotItemActionListener
import com.rentemex.type.SlotType
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.library.api.response.slots.TimeSlot

class SlotsAdapter(
        private val context: Context,
        private val timeSlots: List<TimeSlot>,
        private val onSlotItemActionListener: OnSlotItemActionListener
)
    : RecyclerView.Adapter<SlotsAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvStatus: AppCompatTextView = itemView.findViewById(R.id.tvStatus)

        val tvOpponentName: AppCompatTextView = itemView.findViewById(R.id.tvOpponentName)
        val btnScheduleMeeting: AppCompatTextView = itemView.findViewById(R.id.btnScheduleMeeting)

        val tvTimeSlots: AppCompatTextView = itemView.findViewById(R.id.tvTimeSlots)

        val llJoinMeet: LinearLayout = itemView.findViewById(R.id.ll_joinMeet)
        val ivProfileVisitor: AppCompatImageView = itemView.findViewById(R.id.ivProfileVisitor)
        val ivShare: AppCompatImageView = itemView.findViewById(R.id.iv_share)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
                R.layout.row_slot, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val timeSlot = timeSlots[holder.adapterPosition]

        // A blank or null URL loads the placeholder drawable itself, so a recycled view never
        // keeps the previous slot's picture.
        if (!timeSlot.opp_profile_url.isNullOrBlank()) {
            Glide.with(context)
                    .load(timeSlot.opp_profile_url)
                    .apply(RequestOptions.circleCropTransform())
                    .placeholder(R.drawable.profile_placeholder)
                    .into(holder.ivProfileVisitor)
        } else {
            Glide.with(context)
                    .load(R.drawable.profile_placeholder)
                    .apply(RequestOptions.circleCropTransform())
                    .placeholder(R.drawable.profile_placeholder)
                    .into(holder.ivProfileVisitor)
        }

        // The check is equality with AVAILABLE, so any other status, not only BOOKED, reaches the
        // booked branch.
        if (timeSlot.status == SlotType.AVAILABLE.status) {
            holder.llJoinMeet.visibility = View.GONE
            holder.tvStatus.text = context.getString(R.string.text_not_booked)
        } else {
            holder.llJoinMeet.visibility = View.VISIBLE
            holder.tvOpponentName.text = timeSlot.opp_member_name
            holder.tvStatus.text = context.getString(R.string.text_booked)


            // Join and share are shown only with a non-blank meeting URL. Both branches set
            // visibility because holders are recycled.
            if (timeSlot.meeting_url.isNullOrBlank()) {
                holder.btnScheduleMeeting.visibility = View.GONE
                holder.ivShare.visibility = View.GONE

            } else {
                holder.btnScheduleMeeting.visibility = View.VISIBLE
                holder.ivShare.visibility = View.VISIBLE

            }

        }

        // For from '10:00' and to '10:30' this reads '10:00 - 10:30'.
        holder.tvTimeSlots.text = "${timeSlot.from} - ${timeSlot.to}"

        holder.btnScheduleMeeting.setOnClickListener {
            // The URL is checked again at tap time, so a null URL makes the tap do nothing.
            timeSlot.meeting_url?.let { url ->
                onSlotItemActionListener.onJoinMeetButtonClick(url)
            }
        }

        holder.ivShare.setOnClickListener {
            timeSlot.meeting_url?.let { url ->
                onSlotItemActionListener.onMeetingURLShareListener(url)
            }
        }

        holder.ivProfileVisitor.setOnClickListener {
            val oppId = timeSlot.opp_id
            // Unlike the label logic, this requires the status to equal BOOKED. opp_id must also
            // be numeric text, since toInt throws on anything else.
            if (timeSlot.status == SlotType.BOOKED.status && !oppId.isNullOrBlank()) {
                onSlotItemActionListener.onProfilePictureClickListener(oppId.toInt())
            }

        }


    }

    override fun getItemCount(): Int {
        return timeSlots.size
    }


}
