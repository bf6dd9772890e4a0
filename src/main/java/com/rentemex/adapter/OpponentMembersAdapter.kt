/*
 * Shows a list of opponent members in a RecyclerView and lets the screen narrow it with a text
 * query. The adapter renders from members, the list the caller passes in, and edits that list in
 * place. fullList keeps a separate unfiltered copy, which setFullList must fill before filterData
 * can restore or search anything. Each bound row fills name, company, category and phone, using a
 * fallback text for blank values. It also loads a circle-cropped photo and hands the bound member
 * object to the click listener.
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
import com.rentemex.listeners.OnOpponentMemberProfileClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.library.api.response.opponent_members.OpponentMember

import java.util.Locale

class OpponentMembersAdapter(
    private val context: Context,
    private val members: ArrayList<OpponentMember>,
    private val onOpponentMemberProfileClickListener: OnOpponentMemberProfileClickListener
) :
    RecyclerView.Adapter<OpponentMembersAdapter.ViewHolder>() {

    // Unfiltered copy of the members, used as the source for filterData
    private val fullList = ArrayList<OpponentMember>()

    /**
     * Copies the entries into fullList rather than keeping the reference, so later edits to
     * members leave this source copy unchanged.
     */
    fun setFullList(list: List<OpponentMember>) {
        fullList.clear()
        fullList.addAll(list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.row_opponent_member, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return members.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The click listener below captures this member object rather than an index.
        val member = members[holder.adapterPosition]

        holder.tvVisitorName.text = member.displayName
        holder.tvCompanyName.text = member.companyName

        holder.tvBusinessCategory.text =
            if (member.businessCategory.isNullOrBlank()) context.getString(R.string.text_n_a) else member.businessCategory

        holder.tvPhoneNumber.text =
            if (member.phoneNumber.isNullOrBlank()) context.getString(R.string.text_n_a) else member.phoneNumber

        // A blank or null URL loads the placeholder drawable itself with the same circle crop, so
        // a recycled row replaces any earlier photo instead of keeping it.
        if (!member.profileUrl.isNullOrBlank()) {
            Glide.with(context).load(member.profileUrl)
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.profile_placeholder)
                .into(holder.ivProfileVisitor)
        } else {
            Glide.with(context).load(R.drawable.profile_placeholder)
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.profile_placeholder)
                .into(holder.ivProfileVisitor)
        }

        holder.cardUser.setOnClickListener {
            onOpponentMemberProfileClickListener.onOpponentMemberProfileClick(member)
        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvVisitorName: AppCompatTextView = itemView.findViewById(R.id.tvVisitorName)
        val tvBusinessCategory: AppCompatTextView = itemView.findViewById(R.id.tvBusinessCategory)
        val tvPhoneNumber: AppCompatTextView = itemView.findViewById(R.id.tvPhoneNumber)
        val tvCompanyName: AppCompatTextView = itemView.findViewById(R.id.tvCompanyName)
        val cardUser: CardView = itemView.findViewById(R.id.cardUser)
        val ivProfileVisitor: AppCompatImageView = itemView.findViewById(R.id.ivProfileVisitor)
    }

    /**
     * Rebuilds members from fullList. A null or blank query restores every entry; otherwise an
     * entry is kept when any of six text fields contains the query, ignoring case under the
     * default locale. For example, the query "Dev" becomes "dev" and matches a displayName of
     * "DevOps Ltd" or skills containing "android dev". Kept entries stay in their fullList order.
     */
    fun filterData(query: String?) {

        if (query.isNullOrBlank()) {
            members.clear()
            members.addAll(fullList)
            notifyDataSetChanged()
        } else {

            members.clear()
            notifyDataSetChanged()

            val lowerCaseQuery = query.lowercase(Locale.getDefault())

            for (item in fullList) {

                // Null fields become empty strings, which can never contain the non-blank query,
                // so they simply fail to match.
                val name = item.displayName ?: ""
                val company = item.companyName ?: ""
                val skills = item.skills ?: ""
                val keywords = item.keywords ?: ""
                val businessCategory = item.businessCategory ?: ""
                val phoneNumber = item.phoneNumber ?: ""

                if (name.lowercase(Locale.getDefault()).contains(lowerCaseQuery) ||
                    company.lowercase(Locale.getDefault()).contains(lowerCaseQuery) ||
                    skills.lowercase(Locale.getDefault()).contains(lowerCaseQuery) ||
                    keywords.lowercase(Locale.getDefault()).contains(lowerCaseQuery) ||
                    businessCategory.lowercase(Locale.getDefault()).contains(lowerCaseQuery) ||
                    phoneNumber.lowercase(Locale.getDefault()).contains(lowerCaseQuery)
                ) {
                    members.add(item)
                }
            }

            notifyDataSetChanged()
        }
    }
}
