/*
 * Shows each option string as a row with a radio button and keeps one selection for the whole list
 * in selectedItemIndex. It starts at -1, so no row is checked at first. When the user taps an
 * unchecked button, that row's position is stored and every row is rebound, so only the new row
 * stays checked.
 */
package com.rentemex.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.rentemex.R

class FeedbackOptionsAdapter(private val options: ArrayList<String>) :
    RecyclerView.Adapter<FeedbackOptionsAdapter.ViewHolder>() {

    //region VARIABLES

    var selectedItemIndex = -1

    //endregion

    //region ONCREATEVIEWHOLDER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_feedback_option, parent, false)
        return ViewHolder(view)
    }

    //endregion

    //region GETITEMCOUNT

    override fun getItemCount() = options.size

    //endregion

    //region ONBINDVIEWHOLDER

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvOption.text = options[holder.adapterPosition]
        holder.rbOption.isChecked = holder.adapterPosition == selectedItemIndex

        // The isPressed test ignores the isChecked change made while binding, which could
        // otherwise reach a recycled holder's earlier listener and overwrite selectedItemIndex.
        holder.rbOption.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed && isChecked) {
                selectedItemIndex = holder.adapterPosition
                notifyDataSetChanged()
            }
        }
    }

    //endregion

    //region VIEW HOLDER

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rbOption = itemView.findViewById<AppCompatRadioButton>(R.id.rb_option)
        val tvOption = itemView.findViewById<AppCompatTextView>(R.id.tvOption)
    }

    //endregion
}
