/*
 * Shows the member's meeting slots in a list. Each row can start a call, open a profile or share a
 * meeting link. The slots are fetched from the slots API on each resume and on swipe-to-refresh.
 * The adapter is built once around the fragment's own timeSlots list, so each successful reply
 * clears and refills that same list in place, mirrors it into the host PlannerMainActivity's
 * timeSlots, and then notifies the adapter. Joining a meeting first reports a ringing status to
 * the call feature API and opens the call screen only when the reply carries a meeting conduct id.
 */
package com.rentemex.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.rentemex.R
import com.rentemex.activities.BNIMeetingCallActivity
import com.rentemex.activities.PlannerMainActivity
import com.rentemex.activities.ProfileActivity
import com.rentemex.adapter.SlotsAdapter
import com.rentemex.base.RenteMexBaseFragment
import com.rentemex.listeners.OnSlotItemActionListener
import com.rentemex.type.CallStatusType
import com.library.api.ApiConfig
import com.library.api.response.callFeature.CallFeatureResponse
import com.library.api.response.callFeature.Question
import com.library.api.response.slots.MemberSlotsResponse
import com.library.api.response.slots.TimeSlot

class MySlotsFragment : RenteMexBaseFragment() {

    /**
     * Built in initComponents around timeSlots; refreshes change that list in place and then call
     * notifyDataSetChanged on this adapter.
     */
    private lateinit var slotsAdapter: SlotsAdapter

    private lateinit var timeSlots: ArrayList<TimeSlot>

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_slots, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here because requireView only works once the view exists, and setAdapter needs the
        // adapter that initComponents creates first.
        init()
    }

    private fun init() {
        initComponents()
        initViews()
        setAdapter()
        initListeners()
    }

    override fun onResume() {
        super.onResume()
        // Loads on every resume, including the first, so coming back from the call or profile
        // screen shows fresh slots.
        apiCallForSlots()
    }

    private fun initComponents() {
        timeSlots = ArrayList()
        // onSlotItemActionListener is a property set during construction, so it already holds its
        // object when this runs from onViewCreated.
        slotsAdapter = SlotsAdapter(activity!!, timeSlots, onSlotItemActionListener)
    }

    private fun shareMeetingURL(meetingURL: String) {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_TEXT, meetingURL)
        startActivity(Intent.createChooser(sendIntent, getString(R.string.text_share_via)))
    }

    /**
     * Reports the outgoing call as ringing for meetingID, with the host's member id as caller;
     * with no connection it shows an error and sends nothing.
     */
    private fun callCallFeatureApi(meetingID: String) {
        if (!mNetworkUtils.isConnected()) {
            showError(getString(R.string.internet_not_available))
            return
        }

        showLoader()
        val callerID = (activity as PlannerMainActivity).memberId!!

        val subscription = mApiManager.callCallFeatureApi(
            CallStatusType.RINGING.statusID,
            meetingID,
            callerID
        ).subscribe(object : rx.Observer<CallFeatureResponse> {
            override fun onError(e: Throwable) {
                hideLoader()
                handleApiError(e)
            }

            override fun onNext(response: CallFeatureResponse?) {
                hideLoader()
                // Any other status, or a null response, only hides the loader and shows no
                // message.
                if (response != null && response.status == ApiConfig.ResponseCodes.SUCCESS.toLong()) {

                    val meetingConductId = response.data?.meetingConductId
                    // A missing question list becomes an empty one, so the intent extra is always
                    // a list.
                    val questions = response.data?.questions ?: ArrayList()

                    // Without a meeting conduct id no call screen is opened.
                    meetingConductId?.let {
                        startMeeting(meetingID, callerID, meetingConductId.toString(), questions)
                    }
                }
            }

            override fun onCompleted() {

            }
        })
        mCompositeSubscription.add(subscription)
    }

    private fun startMeeting(
        meetingId: String,
        memberID: String,
        meetingConductId: String,
        questions: java.util.ArrayList<Question>
    ) {
        val intent = Intent(activity, BNIMeetingCallActivity::class.java)
        intent.putExtra("meeting_id", meetingId)
        intent.putExtra("member_id", memberID)
        intent.putExtra("meeting_conduct_id", meetingConductId)
        // False because this path always starts from the member's own join button.
        intent.putExtra("is_incoming", false)
        intent.putParcelableArrayListExtra("questions", questions)
        startActivity(intent)
    }

    private fun initViews() {
        // Hidden at first; makeListVisible switches it once a load finishes.
        requireView().findViewById<LinearLayout>(R.id.llNoDataFound).visibility =
            View.GONE
        requireView().findViewById<AppCompatTextView>(R.id.tvNoDataFound).text = getString(R.string.message_no_slots_found)
    }

    private fun setAdapter() {
        requireView().findViewById<RecyclerView>(R.id.rv_slots).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_slots).adapter = slotsAdapter
    }

    private fun initListeners() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Passes false so the swipe spinner stands in for the full-screen loader.
                apiCallForSlots(false)
            }
        })
    }

    /**
     * isLoader picks which progress indicator to end: true, from onResume, uses showLoader and
     * hideLoader; false, from a swipe, only clears the refresh spinner.
     */
    private fun apiCallForSlots(isLoader: Boolean = true) {
        if (!mNetworkUtils.isConnected()) {
            showError(getString(R.string.internet_not_available))
            // Stops the swipe spinner here, since no API callback will come to clear it.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = false
            return
        }

        if (isLoader)
            showLoader()

        val conclaveId = (activity as PlannerMainActivity).conclaveId
        val memberId = (activity as PlannerMainActivity).memberId

        val subscription = mApiManager.callMemberSlotsApiCall(conclaveId, memberId).subscribe(object : rx.Observer<MemberSlotsResponse> {
            override fun onError(e: Throwable) {
                if (isLoader)
                    hideLoader()
                else {
                    if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing)
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing =
                            false
                }
                // On failure the list is hidden and the no-data panel shown, even if slots were
                // showing before.
                makeListVisible(false)
                handleApiError(e)
            }

            override fun onNext(response: MemberSlotsResponse?) {

                if (isLoader)
                    hideLoader()
                else {
                    if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing)
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing =
                            false
                }

                if (response != null && response.status == ApiConfig.ResponseCodes.SUCCESS.toLong()) {

                    val time_slots = response.data.time_slots

                    // Both lists are cleared before the empty check, so an empty reply also
                    // removes previously shown slots.
                    timeSlots.clear()
                    (activity as PlannerMainActivity).timeSlots.clear()

                    if (time_slots?.isNotEmpty() == true) {
                        timeSlots.addAll(time_slots)
                        (activity as PlannerMainActivity).timeSlots.addAll(time_slots)

                        slotsAdapter.notifyDataSetChanged()

                        makeListVisible(true)
                        // Only a non-empty reply is cached under slots_data; an empty one leaves
                        // the earlier cached response in place.
                        mPrefUtils.setObject("slots_data", response)
                    } else {
                        // Still needed when empty, since the cleared list must be redrawn.
                        slotsAdapter.notifyDataSetChanged()
                        makeListVisible(false)
                    }
                } else {
                    makeListVisible(false)
                }
            }

            override fun onCompleted() {
            }
        })

        mCompositeSubscription.add(subscription)
    }

    /**
     * Shows exactly one of the slot list and the no-data panel.
     */
    private fun makeListVisible(isVisible: Boolean) {
        if (isVisible) {
            requireView().findViewById<RecyclerView>(R.id.rv_slots).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llNoDataFound).visibility =
                View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.rv_slots).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.llNoDataFound).visibility =
                View.VISIBLE
        }
    }

    /**
     * Row callbacks handed to SlotsAdapter; each routes a tap to a fragment action.
     */
    private val onSlotItemActionListener = object : OnSlotItemActionListener {
        override fun onJoinMeetButtonClick(meetingID: String) {
            callCallFeatureApi(meetingID)
        }

        override fun onProfilePictureClickListener(oppId: Int) {
            val intent = Intent(activity, ProfileActivity::class.java)
            // Sends oppId as an Int under member_id, while startMeeting puts a String under the
            // same key for the call screen.
            intent.putExtra("member_id", oppId)
            startActivity(intent)
        }

        override fun onMeetingURLShareListener(meetingID: String) {
            // Builds the share text from a fixed prefix plus the meeting id and passes it to a
            // chooser.
            val meetingURL = "https://meet.example/" + meetingID
            shareMeetingURL(meetingURL)

        }
    }
}
