/*
 * Shows a list of meeting requests between the signed-in member and other members, one row per
 * request. For each row it works out who the other party is by comparing the request's sender id
 * with memberId, then shows that person's name and photo. The request status decides what the row
 * offers: a pending request shows action buttons, and any other status shows a status label
 * instead. Button taps send the whole request to OnMemberRequestActionListener, and a tap on the
 * photo sends the other party's numeric id. setProfilePicture is the shared photo loader for every
 * branch.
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
import com.rentemex.listeners.OnMemberRequestActionListener
import com.rentemex.type.MemberRequestType
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.library.api.response.memberRequests.MeetingRequest

/**
 * memberId is the signed-in member as a string, and it is parsed to Long for every comparison with
 * a request's sender id. The list is only read, so changes to the rows must come from the caller
 * along with a notify call.
 */
class MemberRequestsAdapter(
    private val context: Context,
    private val memberId: String,
    private val memberRequestList: List<MeetingRequest>,
    private val onMemberRequestActionListener: OnMemberRequestActionListener
) :
    RecyclerView.Adapter<MemberRequestsAdapter.ViewHolder>() {

    /**
     * Each view is looked up once per inflated row and reused on every rebind, so every id used
     * here must exist in row_member_request.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvOpponentName: AppCompatTextView = itemView.findViewById(R.id.tvOpponentName)
        val tvTimeSlots: AppCompatTextView = itemView.findViewById(R.id.tvTimeSlots)
        val tvStatus: AppCompatTextView = itemView.findViewById(R.id.tvStatus)
        /**
         * This container holds the three buttons so a status can hide or show them all at once,
         * while the pending branch toggles single buttons inside it.
         */
        val llRequestActionButtons: LinearLayout =
            itemView.findViewById(R.id.ll_request_action_buttons)
        val btnAccept: AppCompatTextView = itemView.findViewById(R.id.btnAccept)
        val btnReschedule: AppCompatTextView = itemView.findViewById(R.id.btnReschedule)
        val btnNotPossible: AppCompatTextView = itemView.findViewById(R.id.btnNotPossible)
        val ivProfileVisitor: AppCompatImageView = itemView.findViewById(R.id.ivProfileVisitor)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_member_request, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = memberRequestList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The request is read at the holder's current adapter position, not at the position
        // argument.
        val meetingRequest = memberRequestList[holder.adapterPosition]
        // This stays 0 when the other party's id is null, and the photo click handler treats 0 as
        // no known member.
        var opponentMemberId: Int = 0
        holder.tvTimeSlots.text =
            "${meetingRequest.slot?.slotFrom} - ${meetingRequest.slot?.slotTo}"
        if (meetingRequest.status == MemberRequestType.PENDING.status) {
            // The current member is the sender when fromMemberId equals memberId as a Long, for
            // example "42" and 42L. A null reqFrom never matches, so that request is shown from
            // the receiver's side.
            if (meetingRequest.reqFrom?.fromMemberId == memberId.toLong()) {
                // A sender can only withdraw, so the third button is relabelled and reused for
                // that while accept and reschedule are hidden.
                holder.btnAccept.visibility = View.GONE
                holder.btnReschedule.visibility = View.GONE
                holder.btnNotPossible.text = context.getString(R.string.text_withdraw)
                holder.tvOpponentName.text = meetingRequest.reqTo?.toMemberName
                setProfilePicture(
                    meetingRequest.reqTo?.toMemberProfileUrl,
                    holder.ivProfileVisitor
                )
                opponentMemberId = meetingRequest.reqTo?.toMemberId?.toInt() ?: 0
            } else {
                // These visibilities and the label must be set again here because a recycled row
                // may still carry the sender layout from an earlier bind.
                holder.btnAccept.visibility = View.VISIBLE
                holder.btnReschedule.visibility = View.VISIBLE
                holder.btnNotPossible.text = context.getString(R.string.text_not_possible)
                holder.tvOpponentName.text = meetingRequest.reqFrom?.fromMemberName
                setProfilePicture(
                    meetingRequest.reqFrom?.fromMemberProfileUrl,
                    holder.ivProfileVisitor
                )
                opponentMemberId = meetingRequest.reqFrom?.fromMemberId?.toInt() ?: 0
            }
            holder.llRequestActionButtons.visibility = View.VISIBLE
            holder.tvStatus.visibility = View.GONE
        } else if (meetingRequest.status == MemberRequestType.CONFIRM.status) {
            if (meetingRequest.reqFrom?.fromMemberId == memberId.toLong()) {
                holder.tvOpponentName.text = meetingRequest.reqTo?.toMemberName
                setProfilePicture(
                    meetingRequest.reqTo?.toMemberProfileUrl,
                    holder.ivProfileVisitor
                )
                opponentMemberId = meetingRequest.reqTo?.toMemberId?.toInt() ?: 0
            } else {
                holder.tvOpponentName.text = meetingRequest.reqFrom?.fromMemberName
                setProfilePicture(
                    meetingRequest.reqFrom?.fromMemberProfileUrl,
                    holder.ivProfileVisitor
                )
                opponentMemberId = meetingRequest.reqFrom?.fromMemberId?.toInt() ?: 0
            }
            holder.tvStatus.text = context.getString(R.string.text_booked)
            holder.tvStatus.visibility = View.VISIBLE
            holder.llRequestActionButtons.visibility = View.GONE
        } else {
            // Not Possible.
            if (meetingRequest.reqFrom?.fromMemberId == memberId.toLong()) {
                holder.tvOpponentName.text = meetingRequest.reqTo?.toMemberName
                setProfilePicture(
                    meetingRequest.reqTo?.toMemberProfileUrl,
                    holder.ivProfileVisitor
                )
                opponentMemberId = meetingRequest.reqTo?.toMemberId?.toInt() ?: 0
            } else {
                holder.tvOpponentName.text = meetingRequest.reqFrom?.fromMemberName
                setProfilePicture(
                    meetingRequest.reqFrom?.fromMemberProfileUrl,
                    holder.ivProfileVisitor
                )
                opponentMemberId = meetingRequest.reqFrom?.fromMemberId?.toInt() ?: 0
            }
            holder.tvStatus.text = context.getString(R.string.text_not_possible)
            holder.tvStatus.visibility = View.VISIBLE
            holder.llRequestActionButtons.visibility = View.GONE
        }
        // The listeners are set again on every bind so each closure holds this row's request and
        // replaces the one left by a recycled row. When labelled withdraw, the third button still
        // calls onMemberRequestNotPossible.
        holder.btnAccept.setOnClickListener {
            onMemberRequestActionListener.onMemberRequestAccept(meetingRequest)
        }

        holder.btnReschedule.setOnClickListener {
            onMemberRequestActionListener.onMemberRequestReschedule(meetingRequest)
        }

        holder.btnNotPossible.setOnClickListener {
            onMemberRequestActionListener.onMemberRequestNotPossible(meetingRequest)
        }

        // The click uses the opponentMemberId captured at bind time. For example, a null recipient
        // id gives 0, so the tap does nothing.
        holder.ivProfileVisitor.setOnClickListener(View.OnClickListener {
            if (opponentMemberId != 0) {
                onMemberRequestActionListener.onMemberProfileClickListener(opponentMemberId)
            }
        })


    }

    /*Loads the profile picture, falling back to the placeholder when the url is blank*/
    private fun setProfilePicture(
        picUrl: String?,
        ivProfileVisitor: AppCompatImageView
    ) {
        // A null or blank url loads the placeholder drawable through the same circle crop. Either
        // way the view gets a fresh load, so a recycled row's old photo does not stay.
        if (!picUrl.isNullOrBlank())
            Glide.with(context)
                .load(picUrl)
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.profile_placeholder)
                .into(ivProfileVisitor)
        else
            Glide.with(context)
                .load(R.drawable.profile_placeholder)
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.profile_placeholder)
                .into(ivProfileVisitor)
    }
}
