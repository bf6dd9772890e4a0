/*
 * Binds a list of visitors to row_visitors rows in a RecyclerView, showing name, company, a
 * circular profile photo and a coloured status dot, all loaded with Glide. Tapping a row's card
 * reports that row's position to the ScheduleClickListener.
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
import com.library.api.response.visitor.Visitor
import com.library.util.datetime.DateTimeUtils

import java.util.ArrayList

class VisitorAdapter(private val context: Context, private val mVisitorList: ArrayList<Visitor>, private val clickListener: ScheduleClickListener) :
    RecyclerView.Adapter<VisitorAdapter.ViewHolder>() {
    private val mDateTimeUtils: DateTimeUtils

    /**
     * Fetched once from the application component when the adapter is built.
     */
    init {
        mDateTimeUtils = General.getInstance().appComponent.provideDateTimeUtils()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.row_visitors, parent, false)
        return ViewHolder(v)
    }

    /**
     * The list is read directly, so the caller must notify the adapter after changing it.
     */
    override fun getItemCount() = mVisitorList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val visitor = mVisitorList[position]

        // A null first or last name is formatted as the literal text "null".
        holder.tvVisitorName.text = String.format("%s %s", visitor.first_name, visitor.last_name)

        holder.tvCompanyName.text = visitor.company_name

        // The image is cropped to a circle, and the placeholder shows while the photo loads and
        // stays if it fails.
        Glide.with(context)
            .load(visitor.profile_url)
            .apply(RequestOptions.circleCropTransform())
            .placeholder(R.drawable.profile_placeholder)
            .into(holder.ivProfileVisitor)

        // Exact, case-sensitive match on the status string. Green means "check-in" and gray means
        // "pending", and any other value shows no image, not that of the row's earlier visitor.
        if (visitor.status == "check-in") {
            Glide.with(context)
                .load(R.drawable.circle_green)
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.profile_placeholder)
                .into(holder.ivUserStatus)
        } else if (visitor.status == "pending") {
            Glide.with(context)
                .load(R.drawable.circle_gray)
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.profile_placeholder)
                .into(holder.ivUserStatus)
        } else {
            // Clearing cancels any Glide request still bound to this recycled view, so a late load
            // cannot fill it. The drawable is then emptied.
            Glide.with(context).clear(holder.ivUserStatus)
            holder.ivUserStatus.setImageDrawable(null)
        }
        // Set in every branch, so an unknown status leaves a visible but empty image.
        holder.ivUserStatus.visibility = View.VISIBLE

        holder.cardUser.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Uses the position captured when this row was bound, not one looked up at click
                // time.
                clickListener.onProfileClick(position)
            }

        })
    }

    /**
     * Looks up each child view once per inflated row, so later binds reuse these references.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvVisitorName: AppCompatTextView = itemView.findViewById(R.id.tvVisitorName)
        val tvCompanyName: AppCompatTextView = itemView.findViewById(R.id.tvCompanyName)
        val cardUser: CardView = itemView.findViewById(R.id.cardUser)
        val ivProfileVisitor: AppCompatImageView = itemView.findViewById(R.id.ivProfileVisitor)
        val ivUserStatus: AppCompatImageView = itemView.findViewById(R.id.ivUserStatus)
    }
}
