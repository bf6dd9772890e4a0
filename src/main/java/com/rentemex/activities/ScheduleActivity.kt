/*
 * Shows a list of visitors for one event, using the event id from the launching intent and the
 * member id stored in preferences. onCreate calls init, which sets up the toolbar, pull-to-refresh
 * and the RecyclerView with ScheduleAdapter, then starts the first fetch. The activity and the
 * adapter share one list: each response is appended to it, the adapter is told to redraw, and the
 * screen switches between the list and a no-data panel. Row taps come back through
 * ScheduleClickListener callbacks and open another screen only when the device is connected.
 */
package com.rentemex.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.rentemex.R
import com.rentemex.adapter.ScheduleAdapter
import com.rentemex.adapter.ScheduleClickListener
import com.rentemex.base.RenteMexBaseActivity
import com.library.api.response.schedule.ScheduleResponse
import com.library.api.response.schedule.Visitor

import rx.Observer

class ScheduleActivity : RenteMexBaseActivity(), View.OnClickListener, ScheduleClickListener {

    private var scheduleAdapter: ScheduleAdapter? = null
    /**
     * Stays "" when the intent has no "event_id" extra, and that empty value is then sent to the
     * API unchanged.
     */
    private var eventId: String = ""
    /**
     * Handed to the adapter at construction and never reassigned. Fetches change it in place, and
     * adapter positions index into it.
     */
    private var scheduleList = ArrayList<Visitor>()

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvBackToolbar -> onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schedule)
        init()
    }

    private fun init() {
        val intent = getIntent()
        if (intent.hasExtra("event_id")) {
            eventId = intent.getStringExtra("event_id")!!
        }

        findViewById<AppCompatTextView>(R.id.tvTitleToolbar).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.tvBackToolbar).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.ivBmi).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.tvBackToolbar).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ivProfile).visibility = View.GONE
        findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshSchedule)
            .setOnRefreshListener(object :
                SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshSchedule).isRefreshing = false
                    // The list is cleared before the call because onNext appends with addAll.
                    // Without this, every refresh would duplicate all rows.
                    scheduleList.clear()
                    scheduleAdapter?.notifyDataSetChanged()
                    callScheduleListApi()
                }
            })

        findViewById<RecyclerView>(R.id.rvSchedule).layoutManager = LinearLayoutManager(this)
        scheduleAdapter = ScheduleAdapter(this, scheduleList, this)
        findViewById<RecyclerView>(R.id.rvSchedule).adapter = scheduleAdapter
        scheduleAdapter!!.notifyDataSetChanged()

        callScheduleListApi()
    }

    private fun callScheduleListApi() {
        showLoader()
        // The member id is stored in preferences as an integer and sent as its decimal string, so
        // 42 becomes "42".
        val subscription = mApiManager.callScheduleListApi(
            eventId,
            mPrefUtils.getInteger("member_id").toString()
        )
            .subscribe(
                object : Observer<ScheduleResponse> {
                    override fun onError(e: Throwable) {
                        hideLoader()
                        // On failure the list is hidden and the no-data message is shown before
                        // the error is passed to handleApiError.
                        findViewById<RecyclerView>(R.id.rvSchedule).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llNoDataFound).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.tvNoDataFound).text =
                            getString(R.string.msg_no_data_found)
                        handleApiError(e)
                    }

                    override fun onNext(result: ScheduleResponse) {
                        hideLoader()
                        // Appends rather than replaces, so it relies on the list being empty
                        // beforehand. The first load starts empty, and refresh clears it.
                        scheduleList.addAll(result.data.visitors)
                        scheduleAdapter?.notifyDataSetChanged()

                        // Checked after appending, so an empty visitors array shows the no-data
                        // panel. Any nonempty result brings the list back, even if an earlier
                        // error had hidden it.
                        if (scheduleList.size == 0) {
                            findViewById<RecyclerView>(R.id.rvSchedule).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.llNoDataFound).visibility = View.VISIBLE
                            findViewById<AppCompatTextView>(R.id.tvNoDataFound).text = getString(R.string.msg_no_data_found)
                        } else {
                            findViewById<RecyclerView>(R.id.rvSchedule).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.llNoDataFound).visibility = View.GONE
                        }
                    }

                    override fun onCompleted() {
                    }
                }
            )

        // Registered with the base class's composite subscription, so the request's lifetime is
        // tracked there.
        mCompositeSubscription.add(subscription)
    }

    override fun onProfileClick(position: Int) {
        // Navigation happens only when connected. Otherwise an error message is shown and nothing
        // is launched.
        if (mNetworkUtils.isConnected()) {
            val intent = Intent(this, VisitorsProfileActivity::class.java)
            intent.putExtra("member_id", scheduleList[position].id)
            startActivity(intent)
        } else {
            showError(getString(R.string.internet_not_available))
        }
    }

    override fun onProfileMemberClick(memberId: Int) {}

    override fun onMeetingScheduleClick(position: Int) {
        if (mNetworkUtils.isConnected()) {
            val intent = Intent(this, MeetingScheduleActivity::class.java)
            intent.putExtra("member_id", scheduleList[position].id)
            // Passes the display name as first_name, one space, then last_name.
            intent.putExtra("member_name", scheduleList[position].first_name + " " + scheduleList[position].last_name)
            startActivity(intent)
        } else {
            showError(getString(R.string.internet_not_available))
        }
    }
}
