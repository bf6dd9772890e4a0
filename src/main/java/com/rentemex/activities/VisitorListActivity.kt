/*
 * Shows the visitors of one event in a scrollable list that can be narrowed by a name search, and
 * opens a visitor's profile when one is tapped. The event id arrives as an intent extra and is
 * parsed to an int for the visitor list API. The response fills two lists: a working list that the
 * adapter shows and a master list kept whole. Typing in the search box rebuilds the adapter from a
 * filtered list built from the master list, and clearing the box restores a copy of the whole
 * list. Profile taps index into the working list, so its positions must match what the adapter
 * last received.
 */
package com.rentemex.activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.rentemex.R
import com.rentemex.adapter.ScheduleClickListener
import com.rentemex.adapter.VisitorAdapter
import com.rentemex.base.RenteMexBaseActivity
import com.library.api.response.visitor.Visitor
import com.library.api.response.visitor.VisitorListResponse

import kotlinx.android.synthetic.main.activity_visitor_list.*

class VisitorListActivity : RenteMexBaseActivity(), View.OnClickListener, ScheduleClickListener {

    // Recreated each time the shown list changes rather than updated in place.
    private var visitorAdapter: VisitorAdapter? = null
    // Kept as a string from the intent and parsed only when the API is called. It stays empty when
    // no extra was passed.
    private var eventId = ""
    // The list currently shown. onProfileClick reads positions from it, so it is replaced together
    // with the adapter's list.
    private var visitorsList = ArrayList<Visitor>()
    // Every visitor the API returned, used as the source for each search. Filtering reads it but
    // never removes from it.
    private var originalVisitorsList = ArrayList<Visitor>()

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvBackToolbar -> {
                onBackPressed()
            }
            // Swaps the title bar for search mode: the search field and the clear and close views
            // appear, while the toolbar view, search icon and title hide. Focus and the keyboard
            // go to the field so typing can start at once.
            R.id.tvSearch -> {
                etSearch.visibility = View.VISIBLE
                tvSearchClear.visibility = View.VISIBLE
                tvSearchClose.visibility = View.VISIBLE
                viewToolbar.visibility = View.GONE
                tvSearch.visibility = View.GONE
                tvTitleToolbar.visibility = View.GONE
                etSearch.requestFocus()
                showKeyBoard(etSearch)

            }
            // Reverses search mode. Clearing the text last fires the text watcher with a blank
            // string, which restores the full list.
            R.id.tvSearchClose -> {
                etSearch.visibility = View.GONE
                tvSearchClear.visibility = View.GONE
                tvSearchClose.visibility = View.GONE
                viewToolbar.visibility = View.VISIBLE
                tvSearch.visibility = View.VISIBLE
                tvTitleToolbar.visibility = View.VISIBLE
                hideKeyBoard(etSearch)
                etSearch.setText("")
            }
            // Only empties the field. The watcher then shows the full list while search mode stays
            // open.
            R.id.tvSearchClear -> {
                etSearch.setText("")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visitor_list)
        init()
    }

    // Sets up the toolbar, click handlers, layout manager and search watcher before starting the
    // API call, so the views are ready when results arrive.
    private fun init() {
        if (intent.hasExtra("event_id")) {
            eventId = intent.getStringExtra("event_id")
        }
        tvTitleToolbar.visibility = View.VISIBLE
        tvBackToolbar.visibility = View.VISIBLE
        tvSearch.visibility = View.VISIBLE
        ivBmi.visibility = View.GONE

        tvBackToolbar.setOnClickListener(this)
        tvSearch.setOnClickListener(this)
        tvSearchClose.setOnClickListener(this)
        tvSearchClear.setOnClickListener(this)

        ivProfile.visibility = View.GONE

        tvTitleToolbar.text = getString(R.string.visitor_list)

        rvVisitors.layoutManager = LinearLayoutManager(this@VisitorListActivity)
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Whitespace-only text counts as empty, so it shows everything instead of
                // filtering on spaces.
                if (!s.toString().isBlank()) {
                    filter(s.toString())
                } else {
                    // A copy, so that a list still loading is not added to one list object twice.
                    visitorsList = ArrayList(originalVisitorsList)
                    visitorAdapter = VisitorAdapter(this@VisitorListActivity, visitorsList, this@VisitorListActivity)
                    rvVisitors.adapter = visitorAdapter
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
        })
        callVisitorListApi()
    }

    // Matches the trimmed, lowercased query as a substring of "first last" in lowercase. For
    // example, " ann s" becomes "ann s" and matches a visitor named Ann Smith, whose key is "ann
    // smith".
    private fun filter(text: String) {
        visitorsList = originalVisitorsList
        val filteredNames = ArrayList<Visitor>()
        visitorsList.forEach {
            if ((it.first_name.toLowerCase() + " " + it.last_name.toLowerCase()).toLowerCase().contains(text.toLowerCase().trim())) {
                filteredNames.add(it)
            }
        }
        updateList(filteredNames)
    }

    // Makes the given list the shown one and gives it a new adapter, which keeps click positions
    // aligned with visitorsList.
    private fun updateList(list: ArrayList<Visitor>) {
        visitorsList = list
        visitorAdapter = VisitorAdapter(this@VisitorListActivity, list, this@VisitorListActivity)
        rvVisitors.adapter = visitorAdapter
    }

    // Loads the event's visitors once. The loader stays up until onNext or onError hides it.
    private fun callVisitorListApi() {
        showLoader()
        mCompositeSubscription.add(mApiManager.callVisitorsListApi(Integer.parseInt(eventId))
                .subscribe(object : rx.Observer<VisitorListResponse> {
                    override fun onCompleted() {
                    }

                    // On failure the list is hidden and the no-data message is shown before the
                    // shared error handler runs.
                    override fun onError(e: Throwable) {
                        hideLoader()
                        rvVisitors.visibility = View.GONE
                        llNoDataFound.visibility = View.VISIBLE
                        tvNoDataFound.text = getString(R.string.msg_no_data_found)
                        handleApiError(e)
                    }

                    override fun onNext(t: VisitorListResponse) {
                        hideLoader()
                        // Both lists get the same items: the shown list serves click positions,
                        // and the master list serves later searches.
                        visitorsList.addAll(t.data.visitors)
                        originalVisitorsList.addAll(t.data.visitors)
                        visitorAdapter = VisitorAdapter(this@VisitorListActivity, visitorsList, this@VisitorListActivity)
                        rvVisitors.adapter = visitorAdapter
                        // An empty response shows the no-data message instead of a blank list.
                        if (visitorsList.size == 0) {
                            rvVisitors.visibility = View.GONE
                            llNoDataFound.visibility = View.VISIBLE
                            tvNoDataFound.text = getString(R.string.msg_no_data_found)
                        } else {
                            rvVisitors.visibility = View.VISIBLE
                            llNoDataFound.visibility = View.GONE
                        }
                    }
                })
        )
    }

    // The position comes from the adapter and indexes the current, possibly filtered, list, so the
    // tapped visitor's id is what gets sent as member_id.
    override fun onProfileClick(position: Int) {
        // Without a connection no screen opens and only an error message is shown.
        if (mNetworkUtils.isConnected()) {
            var intent = Intent(this, VisitorsProfileActivity::class.java)
            intent.putExtra("member_id", visitorsList[position].id)
            startActivity(intent)
        } else {
            showError(getString(R.string.internet_not_available))
        }
    }

    // Left empty, so this screen takes no action for meeting or member clicks.
    override fun onMeetingScheduleClick(position: Int) {

    }

    override fun onProfileMemberClick(memberId: Int) {

    }


}
