/*
 * Shows a fixed list of five call-log rows, each inflated from row_call_logs, and sets only the
 * call-type icon on each. The icon depends only on position: the first row shows a made call, the
 * second a received call, and the other three a missed call. No data is held or passed in.
 */
package com.rentemex.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.rentemex.R

class CallLogsAdapter : RecyclerView.Adapter<CallLogsAdapter.ViewHolder>() {

    //region ADAPTER METHODS

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_call_logs, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return 5
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Switches on adapterPosition rather than the position argument, so positions 2, 3 and 4
        // all fall into the else branch.
        when (holder.adapterPosition) {

            0 -> {
                holder.ivCallType.setImageResource(R.drawable.ic_call_made)
            }

            1 -> {
                holder.ivCallType.setImageResource(R.drawable.ic_call_received)
            }

            else -> {
                holder.ivCallType.setImageResource(R.drawable.ic_call_missed)
            }
        }

    }

    //endregion

    //region VIEW HOLDER

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivCallType = itemView.findViewById<AppCompatImageView>(R.id.iv_call_type)
    }

    //endregion
}
