/*
 * Shows the meeting slots of one event and the visitor's table number, using the event id from the
 * intent and the member id from preferences. init sets up the toolbar, pull-to-refresh and the
 * RecyclerView with ScheduleVisitorAdapter, then calls callScheduleVisitorListApi. Each response
 * is appended to a list the adapter shares. The list, the schedule card and the no-data panel are
 * then shown or hidden together. Tapping a slot toggles whether its members are displayed. Tapping
 * a member opens that member's profile when the device is connected.
 */
package com.rentemex.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.rentemex.R
import com.rentemex.adapter.ScheduleClickListener
import com.rentemex.adapter.ScheduleVisitorAdapter
import com.rentemex.base.RenteMexBaseActivity
import com.library.api.response.schedule.EventMeetingSlot
import com.library.api.response.schedule.ScheduleVisitorResponse

import rx.Observer

class ScheduleVisitorsActivity : RenteMexBaseActivity(), View.OnClickListener, ScheduleClickListener {

    private var scheduleAdapter: ScheduleVisitorAdapter? = null
    /**
     * Stays "" if the launching intent has no "event_id" extra, and that empty value is sent to
     * the API unchanged.
     */
    private var eventId: String = ""
    /**
     * Given to the adapter at construction and never reassigned. Results are appended in place,
     * and adapter positions index into it.
     */
    private var scheduleList = ArrayList<EventMeetingSlot>()

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvBackToolbar -> onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schedule_visitors)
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

        findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshScheduleVisitor)
            .setOnRefreshListener(object :
                SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // The spinner is dismissed immediately. The loader from callScheduleVisitorListApi
                    // covers the reload.
                    findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshScheduleVisitor).isRefreshing = false
                    // Clearing is required because onNext appends with addAll. Skipping it would
                    // duplicate every slot on each refresh.
                    scheduleList.clear()
                    scheduleAdapter?.notifyDataSetChanged()
                    callScheduleVisitorListApi()
                }
            })

        findViewById<RecyclerView>(R.id.rvScheduleVisitor).layoutManager = LinearLayoutManager(this)
        scheduleAdapter = ScheduleVisitorAdapter(this, scheduleList, this)
        findViewById<RecyclerView>(R.id.rvScheduleVisitor).adapter = scheduleAdapter
        scheduleAdapter!!.notifyDataSetChanged()

        callScheduleVisitorListApi()
    }

    private fun callScheduleVisitorListApi() {
        showLoader()
        // The stored integer member id is sent as a string, so 7 is sent as "7".
        val subscription = mApiManager.callScheduleVisitorListApi(
            eventId,
            mPrefUtils.getInteger("member_id").toString()
        )
            .subscribe(
                object : Observer<ScheduleVisitorResponse> {
                    override fun onError(e: Throwable) {
                        hideLoader()
                        findViewById<RecyclerView>(R.id.rvScheduleVisitor).visibility = View.GONE
                        // On failure the schedule card is hidden along with the list, so only the
                        // no-data message remains before handleApiError runs.
                        findViewById<CardView>(R.id.cardSchedule).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llNoDataFound).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.tvNoDataFound).text =
                            getString(R.string.msg_no_data_found)
                        handleApiError(e)
                    }

                    override fun onNext(result: ScheduleVisitorResponse) {
                        hideLoader()
                        // Appends to whatever the list holds. This is correct only because both
                        // the first load and a refresh start from an empty list.
                        scheduleList.addAll(result.data.event_meeting_slots)
                        scheduleAdapter?.notifyDataSetChanged()

                        // Set before the empty check, so the table number updates even when the
                        // event has no slots. After an error it keeps its previous text.
                        findViewById<AppCompatTextView>(R.id.tvTableNumber).text = result.data.visitor_table_number

                        // The card follows the list: both are hidden when there are zero slots and
                        // both are shown otherwise, with the no-data panel doing the opposite.
                        if (scheduleList.size == 0) {
                            findViewById<RecyclerView>(R.id.rvScheduleVisitor).visibility =
                                View.GONE
                            findViewById<CardView>(R.id.cardSchedule).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.llNoDataFound).visibility =
                                View.VISIBLE
                            findViewById<AppCompatTextView>(R.id.tvNoDataFound).text =
                                getString(R.string.msg_no_data_found)
                        } else {
                            findViewById<RecyclerView>(R.id.rvScheduleVisitor).visibility =
                                View.VISIBLE
                            findViewById<CardView>(R.id.cardSchedule).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.llNoDataFound).visibility = View.GONE
                        }
                    }

                    override fun onCompleted() {
                    }
                }
            )

        // Tracked by the base class's composite subscription, like every request this screen
        // makes.
        mCompositeSubscription.add(subscription)
    }

    override fun onProfileClick(position: Int) {
        // Flips only the tapped slot's flag, so false becomes true and true becomes false. The
        // whole adapter is then redrawn so that slot's members can appear or disappear. No request
        // is made.
        scheduleList.get(position).isMemberShowing = !(scheduleList.get(position)).isMemberShowing
        scheduleAdapter?.notifyDataSetChanged()

    }

    /**
     * Receives a member id directly rather than a list position, so scheduleList is not read. The
     * id is forwarded under "member_id" only when connected; otherwise an error is shown.
     */
    override fun onProfileMemberClick(memberId: Int) {
        if (mNetworkUtils.isConnected()) {
            val intent = Intent(this, ProfileActivity::class.java)
            intent.putExtra("member_id", memberId)
            startActivity(intent)
        } else {
            showError(getString(R.string.internet_not_available))
        }
    }

    override fun onMeetingScheduleClick(position: Int) {
    }
}
