/*
 * Shows a list of requests with vertical dividers between rows, and a floating button that opens
 * AddConnectionActivity. The adapter is built with no arguments, and no data is loaded here. Setup
 * runs from onViewCreated in a fixed order: hide the no-data panel, create the adapter, attach it
 * to the RecyclerView, then register the button listener.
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
import com.rentemex.activities.AddConnectionActivity
import com.rentemex.adapter.RequestsAdapter
import com.rentemex.base.RenteMexBaseFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton

class RequestsFragment : RenteMexBaseFragment(), View.OnClickListener {
    /**
     * Public and lateinit, so reading it before onViewCreated has run throws.
     */
    lateinit var requestsAdapter: RequestsAdapter
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_requests, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<LinearLayout>(R.id.llNoDataFound).visibility = View.GONE
        init()
    }

    private fun init() {
        initComponents()
        setAdapter()
        initListeners()
    }

    private fun initComponents() {
        requestsAdapter = RequestsAdapter()
    }

    private fun setAdapter() {
        requireView().findViewById<RecyclerView>(R.id.rv_requests).layoutManager =
            LinearLayoutManager(activity)
        // The divider is added once per created view, because setAdapter only runs from
        // onViewCreated.
        requireView().findViewById<RecyclerView>(R.id.rv_requests).addItemDecoration(
            DividerItemDecoration(
                requireActivity(),
                DividerItemDecoration.VERTICAL
            )
        )
        requireView().findViewById<RecyclerView>(R.id.rv_requests).adapter = requestsAdapter
    }

    private fun initListeners() {
        requireView().findViewById<FloatingActionButton>(R.id.fab_add_connection)
            .setOnClickListener(this)
    }

    override fun onClick(view: View) {
        // The fragment is the click handler. The clicked view is compared with the button found in
        // the current view, so any other view given this listener does nothing.
        if (view == requireView().findViewById<FloatingActionButton>(R.id.fab_add_connection)) {
            startActivity(Intent(requireActivity(), AddConnectionActivity::class.java))
        }
    }
}
