/*
 * Runs the member's home screen. It shows a pager of sponsor banners taken from the first event in
 * the list, advances that pager on a timer, and lists events with actions to attend, open the
 * schedule and check in. callEventList fills sponsorList and eventList from the event-list API,
 * then initAutoScroll creates a Handler and a Runnable that moves the pager one page on.
 * onPageSelected, onResume, onPause and the video callbacks cancel and re-post that same Runnable.
 * Check-in saves the chosen event in fields before the QR scanner starts, so onActivityResult can
 * compare the scanned text and pick the normal or conclave check-in call.
 */
package com.rentemex.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu

import androidx.core.widget.NestedScrollView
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
import com.google.gson.Gson
import com.library.api.ApiConfig
import com.library.api.request.attending.AttendingNotAttendingRequest
import com.library.api.request.conclaveAttending.ConclaveAttendingNotAttendingRequest
import com.library.api.response.AttendingNotAttendingResponse
import com.library.api.response.Events.Event
import com.library.api.response.Events.EventListResponse
import com.library.api.response.Events.Sponsor
import com.library.api.response.checkin.CommonResponse
import com.library.api.response.login.LoginResponse
import com.library.ui.listener.OnVideoPlayPauseListener

import java.util.Timer

import kotlinx.android.synthetic.main.activity_main.*

import rx.Observer

/**
 * One instance handles the events adapter, the sponsors adapter, view clicks and pager page
 * changes, so every callback below runs against the same lists and fields.
 */
class MainActivity : RenteMexBaseActivity(), ClickListener, SponsersListener, View.OnClickListener,
    ViewPager.OnPageChangeListener {


    /**
     * The same list object is handed to SponsorsAdapter, so it is cleared and refilled in place,
     * never replaced; the adapter then only needs notifyDataSetChanged.
     */
    private val sponsorList = arrayListOf<Sponsor>()
    /**
     * Backs rvEvents; every adapter callback indexes into it by position, so a position is valid
     * only until the next refresh clears the list.
     */
    private var eventList = arrayListOf<Event>()
    private var adapterEvent: EventsAdapter? = null
    private var adapterSponsors: SponsorsAdapter? = null
    /**
     * Event id as text, saved by onCheckInClick. onActivityResult compares it with the scanned QR
     * text, and both check-in requests send it.
     */
    private var clickedEventId = ""
    var currentPage: Int = 0
    /**
     * Request code that ties the QR scanner's result back to onActivityResult.
     */
    private val QRREQUESTCODE = 11
    /**
     * Row index of the event being checked in; both check-in success handlers write the new status
     * to this row.
     */
    private var selectedPosition = 0
    private var timer: Timer? = null
    /**
     * Created in initAutoScroll, so it stays null until a load returns at least one sponsor; most
     * uses go through ?. for that reason.
     */
    private var handler: Handler? = null
    /**
     * Wait in milliseconds before the next pager advance. It is rebuilt from the current sponsor's
     * duration whenever the page changes or the screen resumes.
     */
    private var duration: Long? = null
    /**
     * Last successful event-list response. Sponsor is_image flags and durations are read from its
     * first event, at the pager's current index.
     */
    private var mEventListResponse: EventListResponse? = null
    /**
     * The auto-advance task posted to handler. Every re-post removes the pending copy first, so at
     * most one advance is queued at a time.
     */
    private var update: Runnable? = null
    /**
     * Captured together with clickedEventId so that onActivityResult can choose the conclave or
     * the normal check-in endpoint.
     */
    private var isConclaveEvent = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        init()
    }

    /**
     * Re-reads the stored profile_picture URL each time the screen is shown. It also restarts the
     * pager wait that onPause removed, but only once a response with sponsors has loaded.
     */
    override fun onResume() {
        super.onResume()
        Glide.with(this).load(mPrefUtils.getString("profile_picture"))
            .apply(RequestOptions.circleCropTransform())
            .placeholder(R.drawable.profile_placeholder).into(ivProfile)

        mEventListResponse?.let {
            if (sponsorList.isNotEmpty()) {
                // Appending "000" to the seconds value turns it into milliseconds: a sponsor
                // duration of 5 becomes the text "5000", which is 5000 ms.
                duration = "${(it.data.event_list[0]?.sponsors!!)[viewPagerOffers.currentItem].duration}000".toLong()
                // Removing before posting keeps a single pending advance even if one was still
                // queued.
                handler?.removeCallbacks(update)
                handler?.postDelayed(update, duration!!)
            }
        }
    }

    /**
     * The pending tick stops while the screen is away; onResume queues it again.
     */
    override fun onPause() {
        handler?.removeCallbacks(update)
        super.onPause()
    }

    /**
     * Wires the listeners and adapters, then starts the event-list request. Pull-to-refresh runs
     * it again, so each call builds new adapters over the emptied lists.
     */
    private fun init() {
        ivProfile.setOnClickListener(this)
        tvDevelopedBy.setOnClickListener(this)
        fab_chat.setOnClickListener(this)

        // At the top of the scroll, the video controller is shown only when the current sponsor is
        // a video. Any scroll away from the top hides it.
        NestedScroll.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY == 0) {
                if (sponsorList.isNotEmpty() && !mEventListResponse!!.data.event_list[0]?.sponsors!![viewPagerOffers.currentItem].is_image) {
                    if (adapterSponsors != null) {
                        adapterSponsors?.mediaController?.show()
                    }
                }
            } else {
                if (adapterSponsors != null) {
                    adapterSponsors?.mediaController?.hide()
                }
            }
        })

        // These callbacks stop auto-advance while a video plays or resumes. They restart it one
        // second after a pause or after the video ends.
        adapterSponsors = SponsorsAdapter(this, sponsorList, this)
        adapterSponsors?.onVideoPlayPauseListener = (object : OnVideoPlayPauseListener {
            override fun onVideoPlay() {
                if (handler != null) {
                    handler?.removeCallbacks(update)
                }
            }

            override fun onVideoPause() {
                // The fixed 1000 ms wait replaces the sponsor's duration here, so the pager moves
                // on soon after the video stops.
                handler!!.postDelayed(update, 1000)
            }

            override fun onVideoResume() {
                if (handler != null) {
                    handler?.removeCallbacks(update)
                }
            }

            override fun onVideoComplete() {
                handler!!.postDelayed(update, 1000)
            }

        })
        viewPagerOffers.adapter = adapterSponsors
        // Links the dot indicator to the pager; passing true lets the indicator update when the
        // adapter's data changes.
        tabCircleIndicator.setupWithViewPager(viewPagerOffers, true)
        // Refresh hides the spinner at once, empties both lists, removes the pending advance and
        // cancels the timer. It then runs init again, which reloads the data and rebuilds both
        // adapters.
        swipeToRefresh.setOnRefreshListener {
            swipeToRefresh.isRefreshing = false
            sponsorList.clear()
            eventList.clear()
            handler?.removeCallbacks(update)
            timer?.cancel()
            currentPage = 0
            init()
        }

        rvEvents.layoutManager = LinearLayoutManager(this)
        // eventList is passed to the adapter as the same object, so later addAll calls followed by
        // notifyDataSetChanged are enough to show new rows.
        adapterEvent = EventsAdapter(this, eventList, false, this)
        rvEvents.adapter = adapterEvent
        adapterEvent?.notifyDataSetChanged()

        callEventList()
    }


    /**
     * Loads the events for the member_id kept in preferences. The subscription goes into
     * mCompositeSubscription along with the activity's other requests.
     */
    private fun callEventList() {
        showLoader()
        mCompositeSubscription.add(mApiManager.callEventListApi(mPrefUtils.getInteger("member_id")).subscribe(object :
            Observer<EventListResponse> {
            override fun onError(e: Throwable) {
                hideLoader()
                // On a network or API error, the content area is swapped for the no-data view
                // before handleApiError runs.
                NestedScroll.visibility = View.GONE
                llNoDataFound.visibility = View.VISIBLE
                handleApiError(e)
            }

            override fun onNext(t: EventListResponse?) {
                hideLoader()
                if (t != null && t.status == ApiConfig.ResponseCodes.SUCCESS) {
                    mEventListResponse = t
                    // Only the first event's sponsors fill the pager; sponsors of later events are
                    // reached through each row's menu.
                    if (t.data.event_list.isNotEmpty()) sponsorList.addAll(t.data.event_list[0].sponsors)
                    adapterSponsors?.notifyDataSetChanged()
                    // Removing the listener before adding it keeps this activity registered once,
                    // even after several refreshes.
                    viewPagerOffers.removeOnPageChangeListener(this@MainActivity)
                    viewPagerOffers.addOnPageChangeListener(this@MainActivity)
                    // Auto-scroll starts only when there is a sponsor, because it reads the
                    // current sponsor's duration straight away.
                    if (sponsorList.isNotEmpty()) initAutoScroll()
                    eventList.addAll(t.data.event_list)
                    adapterEvent?.notifyDataSetChanged()

                    // No events shows the no-data view whatever the sponsors. Events without
                    // sponsors show the list and hide the pager. Events with sponsors show both.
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
                    // A null response or a non-success status is treated the same as an empty
                    // result.
                    NestedScroll.visibility = View.GONE
                    llNoDataFound.visibility = View.VISIBLE
                }
            }

            override fun onCompleted() {
            }

        }))
    }

    // Advances the sponsor pager once the current sponsor's duration has passed
    private fun initAutoScroll() {
        // Uses the same seconds-to-milliseconds step as onResume: a duration of 3 becomes a 3000
        // ms wait.
        duration = "${(mEventListResponse!!.data.event_list[0]?.sponsors!!)[viewPagerOffers.currentItem].duration}000".toLong()
        // A new Handler on the calling main thread each time. Refresh removes the old task before
        // this runs, so the old handler has nothing left pending.
        handler = Handler()
        update = object : Runnable {
            override fun run() {
                // Before the page moves, the video controller is hidden if the sponsor being left
                // is a video and shown if it is an image.
                if (!mEventListResponse!!.data.event_list[0]?.sponsors!![viewPagerOffers.currentItem].is_image) {
                    if (adapterSponsors != null) {
                        adapterSponsors?.mediaController?.hide()
                    }
                } else {
                    if (adapterSponsors != null) {
                        adapterSponsors?.mediaController?.show()
                    }
                }
                // The task does not re-post itself. The page change it causes reaches
                // onPageSelected, which posts it again. It wraps around: with 3 sponsors, page 2
                // gives 2 + 1 == 3, so it goes back to page 0.
                if (viewPagerOffers.currentItem + 1 == viewPagerOffers.adapter!!.count) {
                    viewPagerOffers.setCurrentItem(0, true)
                } else {
                    viewPagerOffers.setCurrentItem(viewPagerOffers.currentItem + 1, true)
                }
            }
        }

        handler?.postDelayed(update, duration!!)
    }

    /**
     * Conclave events use their own attendance endpoint; both paths send the status string
     * "attending".
     */
    override fun onAttendingClick(position: Int) {
        if (eventList[position].is_conclave_event) {
            callConclaveAttendingNotAttending("attending", position)
        } else {
            callAttendingNotAttending("attending", position)
        }
    }

    /**
     * Sends the event id, the stored member id and the status string. When onNext fires, the row's
     * status becomes the sent string and the list is redrawn.
     */
    private fun callAttendingNotAttending(attendingNotAttending: String, position: Int) {
        showLoader()
        mCompositeSubscription.add(
            mApiManager.callAttendanceApi(
                AttendingNotAttendingRequest(
                    eventList[position].event_id.toString(),
                    mPrefUtils.getInteger("member_id").toString(),
                    attendingNotAttending
                )
            )
                .subscribe(object : Observer<AttendingNotAttendingResponse> {
                    override fun onError(e: Throwable) {
                        hideLoader()
                        handleApiError(e)
                    }

                    override fun onNext(t: AttendingNotAttendingResponse?) {
                        hideLoader()
                        eventList[position].status = attendingNotAttending
                        adapterEvent?.notifyDataSetChanged()
                    }

                    override fun onCompleted() {
                    }

                })
        )
    }

    /**
     * Works like callAttendingNotAttending on the conclave endpoint, but checks connectivity first
     * and shows an error instead of calling when offline.
     */
    private fun callConclaveAttendingNotAttending(attendingNotAttending: String, position: Int) {
        if (!mNetworkUtils.isConnected()) {
            showError(getString(R.string.internet_not_available))
        } else {
            showLoader()
            mCompositeSubscription.add(
                mApiManager.callConclaveAttendanceApi(
                    ConclaveAttendingNotAttendingRequest(
                        eventList[position].event_id.toString(),
                        mPrefUtils.getInteger("member_id").toString(),
                        attendingNotAttending
                    )
                )
                    .subscribe(object : Observer<AttendingNotAttendingResponse> {
                        override fun onError(e: Throwable) {
                            hideLoader()
                            handleApiError(e)
                        }

                        override fun onNext(t: AttendingNotAttendingResponse?) {
                            hideLoader()
                            eventList[position].status = attendingNotAttending
                            adapterEvent?.notifyDataSetChanged()
                        }

                        override fun onCompleted() {
                        }
                    })
            )
        }
    }

    /**
     * Same routing as onAttendingClick, with the status string "not_attending".
     */
    override fun onNotAttendingClick(position: Int) {
        if (eventList[position].is_conclave_event) {
            callConclaveAttendingNotAttending("not_attending", position)
        } else {
            callAttendingNotAttending("not_attending", position)
        }
    }

    /**
     * For conclave events, the member's chapter is read from the stored login JSON and the other
     * chapter is passed to the planner. Example: member chapter 4, chapter_one 4 and chapter_two 9
     * sends "9" with chapter_two_name. If the member matches neither chapter, chapter_one is sent.
     */
    override fun onScheduleClick(position: Int) {
        if (eventList[position].is_conclave_event) {
            val intent = Intent(this, PlannerMainActivity::class.java)
            intent.putExtra("event_id", eventList[position].event_id.toString())
            val chapter = Gson().fromJson(mPrefUtils.getString("login_data"), LoginResponse::class.java).data.chapter
            val opponentChapterId: String
            val opponentChapterName: String?
            if (eventList[position].chapter_one == chapter) {
                opponentChapterId = eventList[position].chapter_two.toString()
                opponentChapterName = eventList[position].chapter_two_name
            } else {
                opponentChapterId = eventList[position].chapter_one.toString()
                opponentChapterName = eventList[position].chapter_one_name
            }
            intent.putExtra("opponent_chapter", opponentChapterId)
            intent.putExtra("opponent_chapter_name", opponentChapterName)
            startActivity(intent)
        } else {
            val intent = Intent(this, ScheduleActivity::class.java)
            intent.putExtra("event_id", eventList[position].event_id.toString())
            startActivity(intent)
        }
    }

    override fun onVisitorListClick(position: Int, view: View) {
        showEventMoreOption(position, view)
    }

    /**
     * Per-event popup offering sponsors, keynote speakers and visitors. The sponsors entry passes
     * that event's sponsor list as a JSON string.
     */
    private fun showEventMoreOption(position: Int, view: View) {
        val popupMenu = PopupMenu(this, view)
        popupMenu.inflate(R.menu.menu_event_more_option)
        popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem?): Boolean {
                when (item!!.itemId) {
                    R.id.menu_sponsors -> {
                        val intent = Intent(this@MainActivity, SponsorsListActivity::class.java)
                        intent.putExtra("sponsor_list", mGson.toJson(eventList[position].sponsors))
                        startActivity(intent)
                    }
                    R.id.menu_key_note_speaker -> {
                        val intent = Intent(this@MainActivity, KeyNotesActivity::class.java)
                        startActivity(intent)
                    }
                    R.id.menu_visitors -> {
                        val intent = Intent(this@MainActivity, VisitorListActivity::class.java)
                        intent.putExtra("event_id", eventList[position].event_id.toString())
                        startActivity(intent)
                    }
                }
                // Returning false reports the click as not consumed; the chosen screen has already
                // been started by then.
                return false
            }

        })
        popupMenu.show()
    }

    /**
     * Opens the visitor list for the tapped event, keyed by its event id.
     */
    override fun onVisitorClick(position: Int) {
        val intent = Intent(this, VisitorListActivity::class.java)
        intent.putExtra("event_id", eventList[position].event_id.toString())
        startActivity(intent)
    }

    /**
     * Passes the event's sponsors as JSON, the same extra the popup menu's sponsors entry uses.
     */
    override fun onSponsorsClick(position: Int) {
        val intent = Intent(this, SponsorsListActivity::class.java)
        intent.putExtra("sponsor_list", mGson.toJson(eventList[position].sponsors))
        startActivity(intent)
    }

    /**
     * Opens the keynote URL with whatever app handles ACTION_VIEW; a null or empty URL does
     * nothing.
     */
    override fun onKeyNotesClick(position: Int) {
        if (!eventList[position].key_note_url.isNullOrEmpty()) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(eventList[position].key_note_url)
            startActivity(intent)
        }
    }

    /**
     * Saves the event's position, id and conclave flag before the scanner starts, because its
     * result only arrives later in onActivityResult.
     */
    override fun onCheckInClick(position: Int) {
        selectedPosition = position
        clickedEventId = eventList[position].event_id.toString()
        isConclaveEvent = eventList[position].is_conclave_event
        startActivityForResult(Intent(this, QrScannerActivity::class.java), QRREQUESTCODE)
    }

    /**
     * Pager banner tap. The URL opens only if it contains "http"; a null banner_url makes the
     * comparison null rather than true, so nothing happens.
     */
    override fun onClick(position: Int) {
        if (sponsorList[position].banner_url?.contains("http") == true) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(sponsorList[position].banner_url)
            startActivity(intent)
        }
    }

    //region Profile Options
    override fun onClick(v: View?) {
        // Profile menu items are matched by title text against string resources. Any title other
        // than profile or member's list falls through to the logout dialog.
        when (v?.id) {
            R.id.ivProfile -> {
                val popup = PopupMenu(this, ivProfile)
                popup.menuInflater.inflate(R.menu.profile_popup, popup.menu)
                popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                    override fun onMenuItemClick(item: MenuItem): Boolean {

                        if (item.title.toString() == getString(R.string.profile)) {
                            if (mNetworkUtils.isConnected()) {
                                val intent = Intent(this@MainActivity, ProfileActivity::class.java)
                                startActivity(intent)
                            } else {
                                showError(getString(R.string.internet_not_available))
                            }
                        } else if (item.title.toString() == getString(R.string.member_s_list)) {
                            // The member list opens only after events have loaded. It passes the
                            // first event's conclave flag and the member's chapter id as text.
                            if (!eventList.isNullOrEmpty()) {
                                val chapter = Gson().fromJson(mPrefUtils.getString("login_data"), LoginResponse::class.java).data.chapter
                                val intent = Intent(this@MainActivity, MemberListActivity::class.java)
                                intent.putExtra("is_conclave_flag", eventList.first().is_conclave_event)
                                intent.putExtra("chapter_id", chapter.toString())
                                startActivity(intent)
                            }
                        } else {
                            showLogoutDialog()
                        }
                        return true
                    }
                })
                popup.show()
            }

            R.id.tvDevelopedBy -> {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.developer.example/")))
            }

            R.id.fab_chat -> {
                startActivity(Intent(this, MyChatsActivity::class.java))
            }
        }
    }
    //endregion

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for this request code goes on. The scanner's "qr_result" extra
        // must equal the saved event id as text.
        if (requestCode == QRREQUESTCODE && resultCode == Activity.RESULT_OK) {
            val qrResult = data!!.getStringExtra("qr_result")
            if (clickedEventId == qrResult) {
                if (isConclaveEvent) {
                    callConclaveCheckInApi()
                } else {
                    callCheckInApi()
                }
            } else {
                // A code for another event shows the invalid-QR alert; its OK button only
                // dismisses it.
                AlertDialogUtils.showAlertDialog(
                    this,
                    "",
                    getString(R.string.invalid_qr_code),
                    getString(R.string.btn_ok),
                    "",
                    "",
                    object : AlertDialogUtils.AlertDialogClickListener {
                        override fun onPositiveButtonClick() {
                            AlertDialogUtils.dismissDialog()
                        }

                        override fun onNegativeButtonClick() {

                        }

                        override fun onNeutralButtonClick() {

                        }

                    })
            }
        }
    }

    /**
     * Posts a "check_in" action for clickedEventId. When onNext fires, the saved row is marked
     * "check-in" and the server's message is shown in an alert.
     */
    private fun callCheckInApi() {
        showLoader()
        mCompositeSubscription.add(mApiManager.callCheckInApi(
            clickedEventId,
            mPrefUtils.getInteger("member_id").toString(),
            "check_in"
        ).subscribe(object : Observer<CommonResponse> {
            override fun onError(e: Throwable) {
                hideLoader()
                handleApiError(e)
            }

            override fun onNext(t: CommonResponse?) {
                hideLoader()
                eventList[selectedPosition].status = "check-in"
                adapterEvent?.notifyDataSetChanged()
                AlertDialogUtils.showAlertDialog(
                    this@MainActivity,
                    "",
                    t!!.message,
                    getString(R.string.btn_ok),
                    "",
                    "",
                    object : AlertDialogUtils.AlertDialogClickListener {
                        override fun onPositiveButtonClick() {
                            AlertDialogUtils.dismissDialog()
                        }

                        override fun onNegativeButtonClick() {

                        }

                        override fun onNeutralButtonClick() {

                        }

                    })
            }

            override fun onCompleted() {
            }

        }))
    }

    /**
     * Conclave check-in: checks connectivity first, then follows the same steps as callCheckInApi
     * on its own endpoint.
     */
    private fun callConclaveCheckInApi() {
        if (!mNetworkUtils.isConnected()) {
            showError(getString(R.string.internet_not_available))
        } else {
            showLoader()
            mCompositeSubscription.add(mApiManager.callConclaveCheckInApi(
                clickedEventId,
                mPrefUtils.getInteger("member_id").toString(),
                "check_in"
            ).subscribe(object : Observer<CommonResponse> {
                override fun onError(e: Throwable) {
                    hideLoader()
                    handleApiError(e)
                }

                override fun onNext(t: CommonResponse?) {
                    hideLoader()
                    eventList[selectedPosition].status = "check-in"
                    adapterEvent?.notifyDataSetChanged()
                    AlertDialogUtils.showAlertDialog(
                        this@MainActivity,
                        "",
                        t!!.message,
                        getString(R.string.btn_ok),
                        "",
                        "",
                        object : AlertDialogUtils.AlertDialogClickListener {
                            override fun onPositiveButtonClick() {
                                AlertDialogUtils.dismissDialog()
                            }

                            override fun onNegativeButtonClick() {

                            }

                            override fun onNeutralButtonClick() {

                            }

                        })
                }

                override fun onCompleted() {
                }

            }))
        }
    }

    /**
     * Yes calls the logout API and closes the dialog; No only closes the dialog.
     */
    private fun showLogoutDialog() {
        AlertDialogUtils.showAlertDialog(
            this,
            "",
            getString(R.string.msg_logout),
            getString(R.string.yes),
            getString(R.string.no),
            "",
            object : AlertDialogUtils.AlertDialogClickListener {
                override fun onPositiveButtonClick() {
                    callLogoutApi()
                    AlertDialogUtils.dismissDialog()
                }

                override fun onNegativeButtonClick() {
                    AlertDialogUtils.dismissDialog()
                }

                override fun onNeutralButtonClick() {

                }

            })
    }

    /**
     * Only a success status clears every stored preference and opens the login screen.
     * finishAffinity closes this activity and those below it in the task, so Back does not return
     * here.
     */
    private fun callLogoutApi() {
        showLoader()
        mCompositeSubscription.add(mApiManager.callLogoutApi(mPrefUtils.getInteger("member_id").toString()).subscribe(object : Observer<CommonResponse> {
            override fun onError(e: Throwable) {
                hideLoader()
                handleApiError(e)
            }

            override fun onNext(t: CommonResponse?) {
                hideLoader()
                if (t != null && t.status == ApiConfig.ResponseCodes.SUCCESS) {
                    mPrefUtils.clearAll()
                    val intent = Intent(this@MainActivity, LoginActivity::class.java)
                    startActivity(intent)
                    finishAffinity()
                }
            }

            override fun onCompleted() {
            }

        }))
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * On each page change, the adapter is told first. Then the video controller is shown for video
     * sponsors and hidden for images, and the pending advance is replaced by one timed to the new
     * sponsor. Example: a duration of 8 waits 8000 ms. This repost is what keeps auto-scroll
     * looping.
     */
    override fun onPageSelected(position: Int) {
        adapterSponsors?.pageChanged()
        if (!mEventListResponse!!.data.event_list[0]?.sponsors!![viewPagerOffers.currentItem].is_image) {
            adapterSponsors?.mediaController?.show()
        } else {
            adapterSponsors?.mediaController?.hide()
        }
        duration = "${(mEventListResponse!!.data.event_list[0]?.sponsors!!)[viewPagerOffers.currentItem].duration}000".toLong()
        handler?.removeCallbacks(update)
        handler!!.postDelayed(update, duration!!)
    }
}
