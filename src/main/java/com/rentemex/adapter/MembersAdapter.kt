/*
 * Shows members as cards in row_visitors, with name, company, business category, phone, a
 * circle-cropped photo and a coloured status dot. Blank category and phone fall back to a
 * not-available string. The status string picks the dot colour, and unknown statuses hide the dot.
 * Tapping a card passes its list position to ScheduleClickListener.onProfileClick.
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
import com.library.api.response.member.Member
import com.library.util.datetime.DateTimeUtils

class MembersAdapter(
    private val context: Context,
    private val mMemberList: ArrayList<Member>,
    private val clickListener: ScheduleClickListener

) :
    RecyclerView.Adapter<MembersAdapter.ViewHolder>() {

    /**
     * Filled once per adapter in init from the application component.
     */
    private val mDateTimeUtils: DateTimeUtils

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The explicit lookups with !! throw while the holder is being built if row_visitors lacks
         * the id.
         */
        val ivUserStatus: AppCompatImageView = view.findViewById<AppCompatImageView>(R.id.ivUserStatus)!!
        val tvVisitorName: AppCompatTextView = view.findViewById<AppCompatTextView>(R.id.tvVisitorName)!!
        val tvCompanyName: AppCompatTextView = view.findViewById<AppCompatTextView>(R.id.tvCompanyName)!!
        val cardUser: CardView = view.findViewById<CardView>(R.id.cardUser)!!
        val ivProfileVisitor: AppCompatImageView = view.findViewById<AppCompatImageView>(R.id.ivProfileVisitor)!!
        val tvBusinessCategory: AppCompatTextView = itemView.findViewById(R.id.tvBusinessCategory)
        val tvPhoneNumber: AppCompatTextView = itemView.findViewById(R.id.tvPhoneNumber)
    }

    init {
        mDateTimeUtils = General.getInstance().appComponent.provideDateTimeUtils()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_visitors, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = mMemberList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val member = mMemberList[position]

        /*Set name*/
        holder.tvVisitorName.text = String.format("%s", member.display_name)
        holder.tvCompanyName.text = member.company_name
        // Null or blank text, for example "   ", shows the not-available string, and any other
        // value is shown as it is.
        holder.tvBusinessCategory.text =
            if (member.business_category.isNullOrBlank()) context.getString(R.string.text_n_a)
            else member.business_category
        holder.tvPhoneNumber.text =
            if (member.phone_number.isNullOrBlank()) context.getString(R.string.text_n_a)
            else member.phone_number
        // Unlike the category and phone fields, the photo url is passed to Glide without a blank
        // check, and the placeholder shows while it loads.
        Glide.with(context).load(member.profile_url)
            .apply(RequestOptions.circleCropTransform())
            .placeholder(R.drawable.profile_placeholder)
            .into(holder.ivProfileVisitor)

        // check-in shows green, pending gray, attending yellow and not_attending red. Each
        // matching branch sets VISIBLE again because a recycled row may have been hidden by the
        // else branch.
        when (member.status) {
            "check-in" -> {
                holder.ivUserStatus.visibility = View.VISIBLE
                Glide.with(context)
                    .load(R.drawable.circle_green)
                    .apply(RequestOptions.circleCropTransform())
                    .placeholder(R.drawable.profile_placeholder)
                    .into(holder.ivUserStatus)
            }
            "pending" -> {
                holder.ivUserStatus.visibility = View.VISIBLE
                Glide.with(context)
                    .load(R.drawable.circle_gray)
                    .apply(RequestOptions.circleCropTransform())
                    .placeholder(R.drawable.profile_placeholder)
                    .into(holder.ivUserStatus)
            }

            "attending" -> {
                holder.ivUserStatus.visibility = View.VISIBLE
                Glide.with(context)
                    .load(R.drawable.circle_yellow)
                    .apply(RequestOptions.circleCropTransform())
                    .placeholder(R.drawable.profile_placeholder)
                    .into(holder.ivUserStatus)
            }

            "not_attending" -> {
                holder.ivUserStatus.visibility = View.VISIBLE
                Glide.with(context)
                    .load(R.drawable.circle_red)
                    .apply(RequestOptions.circleCropTransform())
                    .placeholder(R.drawable.profile_placeholder)
                    .into(holder.ivUserStatus)
            }

            else -> {
                // A null status or any unlisted value hides the dot.
                holder.ivUserStatus.visibility = View.GONE
            }
        }


        // The position is captured when the row is bound and is the index into mMemberList that
        // the listener receives.
        holder.cardUser.setOnClickListener {
            clickListener.onProfileClick(position)
        }

    }

}
