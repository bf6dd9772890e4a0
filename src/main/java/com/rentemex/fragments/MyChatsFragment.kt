/*
 * Lists chats in a vertical RecyclerView with dividers and opens ChatActivity when a row is
 * tapped. It follows the same setup order as the call log screen: hide the empty-state panel,
 * create the adapter with its click listener, then attach it to the list.
 */
package com.rentemex.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rentemex.R
import com.rentemex.activities.ChatActivity
import com.rentemex.adapter.MyChatsAdapter
import com.rentemex.base.RenteMexBaseFragment
import com.rentemex.listeners.OnChatRowClickListener

class MyChatsFragment : RenteMexBaseFragment() {

    lateinit var myChatsAdapter: MyChatsAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_chats, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Keeps the empty-state panel out of view so the list area is what appears; requireView is
        // valid because the inflated layout already exists.
        requireView().findViewById<LinearLayout>(R.id.llNoDataFound).visibility= View.GONE

        init()
    }

    private fun init() {
        initComponents()
        setAdapter()
        initListeners()
    }

    private fun initComponents() {
        // The callback carries no row data, so ChatActivity starts without extras whichever row
        // was tapped; the intent is built at tap time from the current host activity.
        myChatsAdapter = MyChatsAdapter(object : OnChatRowClickListener {
            override fun onChatRowClickListener() {
                startActivity(Intent(activity, ChatActivity::class.java))
            }
        })
    }

    /**
     * Must run after initComponents because it reads the lateinit adapter; each call adds another
     * divider decoration, so it belongs only in one-time view setup.
     */
    private fun setAdapter() {
        val rvView: RecyclerView = requireView().findViewById(R.id.rv_chats)
        val linearLayoutManager = LinearLayoutManager(activity)
        rvView.layoutManager = linearLayoutManager
        rvView.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        rvView.adapter = myChatsAdapter
    }

    private fun initListeners() {}
}
