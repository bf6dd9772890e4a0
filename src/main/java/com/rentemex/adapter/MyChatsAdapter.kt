/*
 * Backs a chat list with a fixed count of five identical rows inflated from row_my_chats. No item
 * data is bound, and tapping any row's container only forwards a no-argument call to the listener
 * passed into the constructor.
 */
package com.rentemex.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.rentemex.R
import com.rentemex.listeners.OnChatRowClickListener

class MyChatsAdapter(private val onChatRowClickListener: OnChatRowClickListener) :
    RecyclerView.Adapter<MyChatsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.row_my_chats, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The callback carries no position, so the receiver cannot tell which row was tapped.
        holder.llRowChat.setOnClickListener {
            onChatRowClickListener.onChatRowClickListener()
        }
    }

    override fun getItemCount(): Int {
        return 5
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val llRowChat: LinearLayout = itemView.findViewById(R.id.ll_row_chat)

    }
}
