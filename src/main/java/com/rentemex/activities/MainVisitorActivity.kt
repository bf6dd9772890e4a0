/*
 * The visitor home screen loads the signed-in member's events and shows them in a list, with a
 * sponsor pager above it filled from the first event's sponsors. The pager advances on its own:
 * `handler` runs `update` after a delay taken from the current sponsor. `onPageSelected` re-posts
 * that delay on every page change, which keeps the cycle going. Taps on event rows open other
 * screens or send attendance and check-in requests, and check-in is only sent after a QR scan
 * returns that event's id. Pull-to-refresh clears both lists, cancels the pending advance and runs
 * `init` again.
 */
package com.rentemex.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.PopupMenu

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.rentemex.R
import com.rentemex.adapter.ClickListener
import com.rentemex.adapter.EventsAdapter
import com.rentemex.adapter.SponsersListener
import com.rentemex.adapter.SponsorsAdapter
import com.rentemex.base.RenteMexBaseActivity
import com.rentemex.utils.AlertDialogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.library.api.ApiConfig
import com.library.api.request.attending.AttendingNotAttendingRequest
import com.library.api.response.AttendingNotAttendingResponse
import com.library.api.response.Events.Event
import com.library.api.response.Events.EventListResponse
import com.library.api.response.Events.Sponsor
import com.library.api.response.checkin.CommonResponse

import java.util.Timer

import kotlinx.android.synthetic.main.activity_main.*

import rx.Observer

class MainVisitorActivity : RenteMexBaseActivity(), ClickListener, SponsersListener, View.OnClickListener,
    ViewPager.OnPageChangeListener {

    var currentPage = 0
    private var adapterEvent: EventsAdapter? = null
    private var adapterSponsors: SponsorsAdapter? = null
    /**
     * The same list instance is handed to `SponsorsAdapter`, so it is cleared and refilled in
     * place and the adapter is only notified, never given a new list.
     */
    private val sponsorList = ArrayList<Sponsor>()
    /**
     * Backs `EventsAdapter` the same way; every position passed to the row callbacks below indexes
     * into this list.
     */
    private var eventList = ArrayList<Event>()

    /**
     * Lets `onActivityResult` recognise the result coming back from the QR scanner.
     */
    private val QRREQUESTCODE: Int = 11
    /**
     * The event id as text, saved before the scanner opens; the scanned text must equal it, and
     * `callCheckInApi` then sends it.
     */
    private var clickedEventId = ""
    /**
     * The row whose status is set to "check-in" once the check-in call answers.
     */
    private var selectedPosition = 0

    /**
     * The last successful response; sponsor durations are read from its first event, the same
     * source `sponsorList` was filled from, so pager indices line up with it.
     */
    private var mEventListResponse: EventListResponse? = null

    private var timer: Timer? = null

    private var handler: Handler? = null
    private var update: Runnable? = null
    /**
     * Delay in milliseconds before the next automatic page change.
     */
    private var duration: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        init()
    }

    /**
     * The delay is the sponsor's duration as text with "000" appended, read for
     * `viewPagerOffers.currentItem`; a duration of 5 becomes "5000", so 5000 ms. Each page
     * therefore stays up for its own time, whether it was reached by swipe or by `update`.
     */
    override fun onPageSelected(position: Int) {
        duration = StringBuilder().append(
            "${mEventListResponse!!.data.event_list[0].sponsors[viewPagerOffers.currentItem].duration}"
        ).append("000").toString().toLong()

        // Cancelling first keeps only one advance queued; without it, a swipe plus the old pending
        // post would skip pages.
        handler?.removeCallbacks(update)
        handler!!.postDelayed(update!!, duration!!)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {}


    /**
     * Reloaded on every resume, so a picture changed on the profile screen shows when the user
     * returns; the URL is read from preferences.
     */
    override fun onResume() {
        super.onResume()
        Glide.with(this)
            .load(
                mPrefUtils.getString(
                    "profile_picture"
                )
            )
            .apply(RequestOptions.circleCropTransform())
            .placeholder(R.drawable.profile_placeholder)
            .into(ivProfile)
    }

    override fun onDestroy() {
        // A queued advance would otherwise keep paging, and holding, the closed screen.
        handler?.removeCallbacks(update)
        super.onDestroy()
    }

    /**
     * Runs on create and again on every refresh. Each run builds new adapters over the same two
     * lists, then starts the event request.
     */
    private fun init() {

        ivProfile.setOnClickListener(this)
        tvDevelopedBy.setOnClickListener(this)

        adapterSponsors = SponsorsAdapter(this, sponsorList, this)
        viewPagerOffers.adapter = adapterSponsors
        tabCircleIndicator.setupWithViewPager(viewPagerOffers, true)

        // The refresh spinner is hidden at once because `callEventList` shows its own loader. Both
        // lists are emptied first so that `addAll` in `onNext` does not append duplicates.
        swipeToRefresh.setOnRefreshListener {
            swipeToRefresh.isRefreshing = false
            sponsorList.clear()
            eventList.clear()
            // Stops the queued advance from the previous load before `initAutoScroll` creates a
            // new handler and runnable.
            if (handler != null) {
                handler!!.removeCallbacks(update);
            }
            if (timer != null)
                timer!!.cancel()

            currentPage = 0

            init()
        }

        rvEvents.layoutManager = LinearLayoutManager(this)
        adapterEvent = EventsAdapter(this, eventList, true, this)
        rvEvents.adapter = adapterEvent
        adapterEvent!!.notifyDataSetChanged()

        callEventList()
    }

    /**
     * Requests events for the stored `member_id`; the lists and visibility are set in `onNext`,
     * and an error or failed status shows the empty view instead.
     */
    private fun callEventList() {
        showLoader()
        mCompositeSubscription.add(
            mApiManager.callEventVisitorListApi(mPrefUtils.getInteger("member_id"))
                .subscribe(object : rx.Observer<EventListResponse> {
                    override fun onCompleted() {}

                    override fun onError(e: Throwable) {
                        hideLoader()
                        NestedScroll.visibility = View.GONE
                        llNoDataFound.visibility = View.VISIBLE
                        handleApiError(e)
                    }

                    override fun onNext(eventListResponse: EventListResponse?) {
                        hideLoader()
                        if (eventListResponse != null) {
                            if (eventListResponse.status == ApiConfig.ResponseCodes.SUCCESS) {

                                mEventListResponse = eventListResponse

                                // Sponsors come only from the first event; the guard avoids
                                // indexing an empty event list.
                                if (eventListResponse.data.event_list.isNotEmpty()) {
                                    sponsorList.addAll(eventListResponse.data.event_list[0].sponsors)
                                }
                                adapterSponsors?.notifyDataSetChanged()

                                // Removing before adding keeps a refresh from registering this
                                // activity twice, which would post each advance twice.
                                viewPagerOffers.removeOnPageChangeListener(this@MainVisitorActivity)
                                viewPagerOffers.addOnPageChangeListener(this@MainVisitorActivity)

                                // Auto scroll needs at least one sponsor page
                                if (sponsorList.isNotEmpty()) {
                                    initAutoScroll()
                                }

                                eventList.addAll(eventListResponse.data.event_list)
                                adapterEvent?.notifyDataSetChanged()

                                // With no events the empty view shows even when sponsors exist.
                                // With events, the content shows, and the pager is visible only
                                // when there is at least one sponsor.
                                if (sponsorList.size == 0) {
                                    if (eventList.size == 0) {
                                        NestedScroll.visibility = View.GONE
                                        llNoDataFound.visibility = View.VISIBLE
                                    } else {
                                        NestedScroll.visibility = View.VISIBLE
                                        llNoDataFound.visibility = View.GONE
                                        viewPagerOffers.visibility = View.GONE
                                    }
                                } else {
                                    if (eventList.size == 0) {
                                        NestedScroll.visibility = View.GONE
                                        llNoDataFound.visibility = View.VISIBLE
                                    } else {
                                        NestedScroll.visibility = View.VISIBLE
                                        llNoDataFound.visibility = View.GONE
                                        viewPagerOffers.visibility = View.VISIBLE
                                    }
                                }

                            } else {
                                NestedScroll.visibility = View.GONE
                                llNoDataFound.visibility = View.VISIBLE
                            }
                        } else {
                            NestedScroll.visibility = View.GONE
                            llNoDataFound.visibility = View.VISIBLE
                        }
                    }
                })
        )
    }

    /**
     * Takes the first delay from the sponsor at the current item, using the same
     * seconds-to-milliseconds step as `onPageSelected`. It then creates a fresh handler and
     * runnable and posts the first advance. The runnable only moves the page and does not post
     * itself again; the next post comes from `onPageSelected`.
     */
    private fun initAutoScroll() {

        duration = StringBuilder().append(
            "${mEventListResponse!!.data.event_list[0].sponsors[viewPagerOffers.currentItem].duration}"
        ).append("000").toString().toLong()

        handler = Handler()
        update = Runnable {
            // Wraps to the start after the last page: with 3 pages and `currentItem` 2, 2 + 1
            // equals 3, so it goes to page 0.
            if (viewPagerOffers.currentItem + 1 == viewPagerOffers.adapter!!.count) {
                viewPagerOffers.setCurrentItem(0, true)
            } else {
                viewPagerOffers.setCurrentItem(viewPagerOffers.currentItem + 1, true)
            }
        }
        handler!!.postDelayed(update!!, duration!!)
    }

    override fun onAttendingClick(position: Int) {
        callAttendingNotAttending("attending", position)

    }

    /**
     * Sends the event id and member id as strings along with the chosen status. On any response
     * the row's status is set to the string that was sent and the list is redrawn; the response
     * content is not checked.
     */
    private fun callAttendingNotAttending(attendingStatus: String, position: Int) {

        showLoader()
        mCompositeSubscription.add(
            mApiManager.callAttendanceApi(
                AttendingNotAttendingRequest(
                    "${eventList[position].event_id}",
                    "${mPrefUtils.getInteger("member_id")}",
                    attendingStatus
                )
            ).subscribe(object : rx.Observer<AttendingNotAttendingResponse> {
                override fun onCompleted() {}

                override fun onError(e: Throwable) {
                    hideLoader()
                    handleApiError(e)
                }

                override fun onNext(attendingNotAttendingResponse: AttendingNotAttendingResponse?) {
                    hideLoader()
                    eventList.get(position).status = attendingStatus
                    adapterEvent?.notifyDataSetChanged()
                }
            })
        )
    }

    override fun onNotAttendingClick(position: Int) {
        callAttendingNotAttending("not_attending", position)
    }

    /**
     * Passes the event id as text under "event_id".
     */
    override fun onScheduleClick(position: Int) {
        startActivity(Intent(this, ScheduleVisitorsActivity::class.java).apply {
            putExtra("event_id", "${eventList[position].event_id}")
        })
    }

    override fun onVisitorListClick(position: Int, view: View) {
        showEventMoreOption(position, view)
    }


    /**
     * Builds the per-event overflow menu. Returning false from the listener does not stop the
     * selected screen from opening.
     */
    private fun showEventMoreOption(position: Int, v: View) {
        val popup = PopupMenu(this, v)
        popup.inflate(R.menu.menu_event_more_option)

        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menu_sponsors ->
                    startActivity(Intent(this, SponsorsListActivity::class.java).apply {
                        // The sponsor list travels as a JSON string produced by `mGson`, since the
                        // intent extra here is text.
                        putExtra("sponsor_list", mGson.toJson(eventList[position].sponsors))
                    })

                R.id.menu_key_note_speaker ->
                    startActivity(Intent(this, KeyNotesActivity::class.java))

                R.id.menu_visitors ->
                    startActivity(Intent(this, VisitorListActivity::class.java).apply {
                        putExtra("event_id", "${eventList[position].event_id}")
                    })
            }
            false
        }
        popup.show()
    }

    override fun onVisitorClick(position: Int) {
        startActivity(Intent(this, MemberListActivity::class.java).apply {
            putExtra("event_id", "${eventList[position].event_id}")
        })
    }

    override fun onSponsorsClick(position: Int) {
        startActivity(Intent(this, SponsorsListActivity::class.java).apply {
            putExtra("sponsor_list", mGson.toJson(eventList[position].sponsors))
        })
    }

    override fun onKeyNotesClick(position: Int) {
        // Does nothing when the event has no keynote URL; otherwise the URL is handed to any app
        // that can view it.
        if (!eventList[position].key_note_url.isNullOrEmpty()) {
            startActivity(Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(eventList[position].key_note_url)
            })
        }
    }

    /**
     * Saves the row and its event id before the scanner opens, because the scan result only
     * arrives later in `onActivityResult`.
     */
    override fun onCheckInClick(position: Int) {
        selectedPosition = position
        clickedEventId = "${eventList[position].event_id}"
        startActivityForResult(
            Intent(this, QrScannerActivity::class.java),
            QRREQUESTCODE
        )
    }

    /**
     * Called from the sponsor pager. The banner opens only when its URL is non-null and contains
     * "http"; other values are ignored.
     */
    override fun onClick(position: Int) {
        if (sponsorList[position].banner_url != null && sponsorList[position].banner_url!!.contains("http")) {
            startActivity(Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("${sponsorList[position].banner_url}")
            })
        }
    }

    /**
     * Only a scanner result with RESULT_OK is handled, so a cancelled scan does nothing. The
     * scanned text must exactly equal `clickedEventId`; for event 42 that means "42", and anything
     * else shows the invalid-code alert.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if ((requestCode == QRREQUESTCODE) && (resultCode == Activity.RESULT_OK)) {
            val qrResult = data!!.getStringExtra("qr_result")
            if (clickedEventId == qrResult) {
                callCheckInApi()
            } else {
                AlertDialogUtils.showAlertDialog(this,
                    "",
                    getString(R.string.invalid_qr_code),
                    getString(R.string.btn_ok),
                    "",
                    "",
                    object : AlertDialogUtils.AlertDialogClickListener {
                        override fun onPositiveButtonClick() {
                            AlertDialogUtils.dismissDialog()
                        }

                        override fun onNegativeButtonClick() {}

                        override fun onNeutralButtonClick() {}
                    })
            }
        }
    }

    /**
     * Reuses `clickedEventId` and `selectedPosition` saved in `onCheckInClick`. On a response it
     * marks that row "check-in" and shows the server's message in an alert.
     */
    private fun callCheckInApi() {
        showLoader()
        mCompositeSubscription.add(
            mApiManager.callCheckInVisitorApi(clickedEventId, "${mPrefUtils.getInteger("member_id")}", "check_in")
                .subscribe(object : Observer<CommonResponse> {
                    override fun onCompleted() {}

                    override fun onError(e: Throwable) {
                        hideLoader()
                        handleApiError(e)
                    }

                    override fun onNext(commonResponse: CommonResponse) {
                        hideLoader()
                        eventList[selectedPosition].status = "check-in"
                        adapterEvent?.notifyDataSetChanged()
                        AlertDialogUtils.showAlertDialog(
                            this@MainVisitorActivity,
                            "",
                            commonResponse.message,
                            getString(R.string.btn_ok),
                            "",
                            "", object : AlertDialogUtils.AlertDialogClickListener {
                                override fun onPositiveButtonClick() {
                                    AlertDialogUtils.dismissDialog()
                                }

                                override fun onNegativeButtonClick() {}

                                override fun onNeutralButtonClick() {}

                            }
                        )
                    }
                })

        )
    }

    /**
     * Handles the profile image and the developer credit text.
     */
    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.ivProfile -> {
                val popup = PopupMenu(this, ivProfile)
                popup.menuInflater.inflate(R.menu.profile_visitor_popup, popup.menu)
                // Items are told apart by their title text: the one matching the profile string
                // opens the profile screen, and every other item leads to the logout dialog.
                popup.setOnMenuItemClickListener { item ->
                    if (item.title.toString() == getString(R.string.profile)) {
                        // The profile screen opens only with a network connection; otherwise an
                        // error is shown.
                        if (mNetworkUtils.isConnected()) {
                            startActivity(Intent(this, ProfileVisitorActivity::class.java))
                        } else {
                            showError(getString(R.string.internet_not_available))
                        }
                    } else {
                        showLogoutDialog()
                    }
                    true
                }
                popup.show()
            }
            R.id.tvDevelopedBy -> {
                startActivity(Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse("https://www.studio.example/")
                })
            }
        }
    }

    /**
     * Yes starts the logout request and closes the dialog; No just closes it.
     */
    private fun showLogoutDialog() {
        AlertDialogUtils.showAlertDialog(
            this,
            "",
            getString(R.string.msg_logout),
            getString(R.string.yes),
            getString(R.string.no),
            "", object : AlertDialogUtils.AlertDialogClickListener {
                override fun onPositiveButtonClick() {
                    callLogoutApi()
                    AlertDialogUtils.dismissDialog()
                }

                override fun onNegativeButtonClick() {
                    AlertDialogUtils.dismissDialog()
                }

                override fun onNeutralButtonClick() {}
            }
        )
    }

    /**
     * Only a response with SUCCESS status clears the stored preferences and opens the login
     * screen. `finishAffinity` then closes every activity in the task, so Back cannot return to
     * this screen. Any other status only hides the loader.
     */
    private fun callLogoutApi() {
        showLoader()
        mCompositeSubscription.add(
            mApiManager.callLogoutApi(mPrefUtils.getInteger("member_id").toString())
                .subscribe(object : rx.Observer<CommonResponse> {
                    override fun onCompleted() {}

                    override fun onError(e: Throwable) {
                        hideLoader()
                        handleApiError(e)
                    }

                    override fun onNext(commonResponse: CommonResponse?) {
                        hideLoader()

                        if (commonResponse != null) {
                            if (commonResponse.status == ApiConfig.ResponseCodes.SUCCESS) {
                                mPrefUtils.clearAll()
                                startActivity(Intent(this@MainVisitorActivity, LoginActivity::class.java))
                                finishAffinity()
                            }
                        }
                    }
                })
        )
    }
}
