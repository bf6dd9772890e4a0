/*
 * Fills the nested member list of a meeting slot. Each row shows a member's first name and a
 * circle-cropped profile picture loaded through Glide, and a tap on the row reports that member's
 * id through ScheduleClickListener.onProfileMemberClick.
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
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.library.api.response.schedule.Member

class ScheduleVisitorMemberAdapter(
    private val context: Context,
    private val mMemberList: ArrayList<Member>,
    private val clickListener: ScheduleClickListener
) :
    RecyclerView.Adapter<ScheduleVisitorMemberAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvMemberName: AppCompatTextView = view.findViewById(R.id.tvMemberName)
        val ivProfileMember: AppCompatImageView = view.findViewById(R.id.ivProfileMember)
        val viewDivider: View = view.findViewById(R.id.viewDivider)
        val llMember: LinearLayout = view.findViewById(R.id.llMember)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.row_members, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return mMemberList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = mMemberList[position]
        holder.tvMemberName.text = model.first_name
        // The placeholder drawable shows until the image at profile_url has loaded.
        Glide.with(context)
            .load(model.profile_url)
            .apply(RequestOptions.circleCropTransform())
            .placeholder(R.drawable.profile_placeholder)
            .into(holder.ivProfileMember)
        // The member id is captured at bind time, not looked up again when the tap happens.
        holder.llMember.setOnClickListener { clickListener.onProfileMemberClick(model.id) }
        // Only the last row drops its divider: with three members, position 2 hides it and
        // positions 0 and 1 show it. Both branches are set because holders are recycled.
        if (position == mMemberList.size - 1)
            holder.viewDivider.visibility = View.GONE
        else
            holder.viewDivider.visibility = View.VISIBLE

    }
}
