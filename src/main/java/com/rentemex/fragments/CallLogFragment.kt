/*
 * Shows the call log as a vertical, divider-separated list backed by CallLogsAdapter. Once the
 * layout exists, onViewCreated hides the empty-state panel and runs init. init must create the
 * adapter before attaching it, because the field is lateinit.
 */
package com.rentemex.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rentemex.R
import com.rentemex.adapter.CallLogsAdapter

class CallLogFragment : Fragment() {

    /**
     * Set in initComponents; reading it before init runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var callLogsAdapter: CallLogsAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_call_log, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The empty-state panel starts hidden, so only the list area shows; requireView works here
        // because onCreateView has already returned the inflated layout.
        requireView().findViewById<LinearLayout>(R.id.llNoDataFound).visibility= View.GONE

        init()
    }

    private fun init() {
        initComponents()
        setAdapter()
        initListeners()
    }

    private fun initComponents() {
        callLogsAdapter = CallLogsAdapter()
    }

    private fun setAdapter() {
        val rvView: RecyclerView = requireView().findViewById(R.id.rv_call_log)
        val linearLayoutManager = LinearLayoutManager(activity)
        rvView.layoutManager = linearLayoutManager
        rvView.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        rvView.adapter = callLogsAdapter
    }

    private fun initListeners() {}
}
