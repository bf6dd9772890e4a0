/*
 * Shows the signed-in member's meeting requests in a list and lets them accept, deny or cancel, or
 * reschedule each one. The list reloads from the server on every resume and on swipe-to-refresh.
 * Each reload refills one shared ArrayList that the adapter was built over. Row actions arrive
 * through a single listener object, and each is confirmed in a dialog before a status-update call.
 * The isAllowImmediate flag on a request chooses which update endpoint is used. Rescheduling
 * chains several calls: fetch the opponent's slots, intersect them with the host activity's free
 * slots, let the user pick one, reject the old request, send a new request for that slot, then
 * reload the list.
 */
package com.rentemex.fragments

import android.app.AlertDialog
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
import com.rentemex.activities.PlannerMainActivity
import com.rentemex.activities.ProfileActivity
import com.rentemex.adapter.MemberRequestsAdapter
import com.rentemex.base.RenteMexBaseFragment
import com.rentemex.listeners.OnMemberRequestActionListener
import com.rentemex.type.MemberRequestType
import com.rentemex.type.SlotType
import com.rentemex.utils.AlertDialogUtils
import com.library.api.ApiConfig
import com.library.api.response.available_memmers_slots.AvailableMemberSlotsResponse
import com.library.api.response.available_memmers_slots.AvailableTimeSlot
import com.library.api.response.memberRequestUpdate.MemberRequestUpdateResponse
import com.library.api.response.memberRequests.MeetingRequest
import com.library.api.response.memberRequests.MemberRequestResponse
import com.library.api.response.sendMeetingRequest.SendMeetingRequestResponse

import java.net.HttpURLConnection

import retrofit2.HttpException

import rx.Observer

/**
 * Relies on the host activity being PlannerMainActivity, which supplies conclaveId, memberId and
 * timeSlots. mNetworkUtils, mApiManager, mCompositeSubscription, mPrefUtils and the loader, error
 * and alert helpers are not declared here and come from the base fragment.
 */
class MembersRequestFragment : RenteMexBaseFragment() {

    private lateinit var memberRequestAdapter: MemberRequestsAdapter
    /**
     * The adapter holds this same list instance, so reloads must clear and refill it and never
     * reassign it. Otherwise the adapter would keep drawing the old list.
     */
    private lateinit var meetingRequests: ArrayList<MeetingRequest>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_members_request, container, false)
    }

    /**
     * init() runs here rather than in onCreateView because every step looks views up with
     * requireView(), which needs the inflated view to exist.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    /**
     * Order matters: the adapter must be created before setAdapters attaches it to the
     * RecyclerView.
     */
    private fun init() {
        initComponents()
        initViews()
        setAdapters()
        initListeners()
    }

    /**
     * Reloads with the full-screen loader every time the fragment resumes, so returning from
     * ProfileActivity or another screen shows fresh requests.
     */
    override fun onResume() {
        super.onResume()
        apiCallForMemberRequestList()
    }

    /**
     * If memberId is null, the adapter receives an empty string. activity!! throws if the fragment
     * is not attached at this point.
     */
    private fun initComponents() {
        meetingRequests = ArrayList()
        memberRequestAdapter = MemberRequestsAdapter(
            activity!!,
            (activity as PlannerMainActivity).memberId ?: "",
            meetingRequests,
            onMemberRequestActionListener
        )
    }

    /**
     * Hides the empty-state panel until the first response decides whether the list or the panel
     * is shown.
     */
    private fun initViews() {
        requireView().findViewById<LinearLayout>(R.id.llNoDataFound).visibility = View.GONE
        requireView().findViewById<AppCompatTextView>(R.id.tvNoDataFound).text = getString(R.string.message_no_request_found)
    }

    private fun setAdapters() {
        requireView().findViewById<RecyclerView>(R.id.rv_member_request).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_member_request).adapter = memberRequestAdapter
    }

    private fun initListeners() {

        // Passes false so the swipe spinner, not the full-screen loader, shows progress. The reply
        // handlers then clear the spinner.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).setOnRefreshListener {
            apiCallForMemberRequestList(false)
        }
    }

    /**
     * isLoader tells the reply handlers which progress indicator to clear. When offline, the list
     * and empty state are left as they were, and only the swipe spinner is stopped.
     */
    private fun apiCallForMemberRequestList(isLoader: Boolean = true) {
        if (!mNetworkUtils.isConnected) {
            showError(getString(R.string.internet_not_available))
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = false
            return
        }
        if (isLoader) {
            showLoader()
        }
        mCompositeSubscription.add(mApiManager.callMemberReqApiCall(
            (activity as PlannerMainActivity).conclaveId,
            (activity as PlannerMainActivity).memberId
        ).subscribe(object : Observer<MemberRequestResponse> {
            override fun onCompleted() {
            }

            // Any failure switches to the empty-state panel. The rows already held in
            // meetingRequests stay in memory but are hidden.
            override fun onError(e: Throwable?) {
                if (isLoader) {
                    hideLoader()
                } else{
                    if(requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing){
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = false
                    }
                }
                makeListVisible(false)
                handleApiError(e!!)

            }

            override fun onNext(response: MemberRequestResponse) {
                if (isLoader) {
                    hideLoader()
                } else{
                    if(requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing){
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = false
                    }
                }
                // Needs a success status, non-null data and a non-null meetingRequest list.
                // Otherwise the empty state is shown, and meetingRequests is left as it was.
                if (response.status == ApiConfig.ResponseCodes.SUCCESS.toLong() && response.data != null && response.data?.meetingRequest != null) {
                    val list = response.data!!.meetingRequest!!
                    // Clearing before the branch means an empty server list also empties the
                    // adapter, so both branches notify it.
                    meetingRequests.clear()
                    if (list.isNotEmpty()) {
                        meetingRequests.addAll(list)
                        memberRequestAdapter.notifyDataSetChanged()
                        makeListVisible(true)
                    } else {
                        memberRequestAdapter.notifyDataSetChanged()
                        makeListVisible(false)
                    }
                } else {
                    makeListVisible(false)
                }
            }
        }))
    }

    /**
     * Always shows exactly one of the two views, either the list or the "no request found" panel.
     */
    private fun makeListVisible(isVisible: Boolean) {
        if (isVisible) {
            requireView().findViewById<RecyclerView>(R.id.rv_member_request).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llNoDataFound).visibility = View.GONE

        } else {
            requireView().findViewById<RecyclerView>(R.id.rv_member_request).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llNoDataFound).visibility = View.VISIBLE

        }
    }

    /**
     * This property is set while the fragment is being constructed. It therefore already exists
     * when initComponents passes it to the adapter later, from onViewCreated.
     */
    private val onMemberRequestActionListener = object : OnMemberRequestActionListener {
        override fun onMemberRequestAccept(meetingRequest: MeetingRequest) {
            AlertDialogUtils.showAlertDialog(
                activity,
                "",
                getString(R.string.message_are_you_sure_you_want_to_accept_request),
                getString(R.string.yes),
                getString(R.string.no),
                "",
                object : AlertDialogUtils.AlertDialogClickListener {
                    override fun onPositiveButtonClick() {
                        // Both branches send CONFIRM with isReschedule false, so success just
                        // reloads the list. Only the endpoint differs.
                        if (meetingRequest.isAllowImmediate) {
                            apiCallForUpdateImmediateMemberRequest(
                                meetingRequest.reqId.toString(),
                                MemberRequestType.CONFIRM.status.toString(),
                                false
                            )
                        } else {
                            apiCallForUpdateMemberRequest(
                                meetingRequest.reqId.toString(),
                                MemberRequestType.CONFIRM.status.toString(),
                                false
                            )
                        }
                        // The dialog closes as soon as the call starts. The result arrives later
                        // through the loader and the alert.
                        AlertDialogUtils.dismissDialog()
                    }

                    override fun onNegativeButtonClick() {
                        AlertDialogUtils.dismissDialog()
                    }

                    override fun onNeutralButtonClick() {
                    }

                })
        }

        override fun onMemberRequestReschedule(meetingRequest: MeetingRequest) {
            val message = getString(R.string.message_are_you_sure_you_want_to_reschedule_meeting)
            // The opponent for a reschedule is the member who sent the original request.
            val opponentMemberId = meetingRequest.reqFrom?.fromMemberId.toString()
            AlertDialogUtils.showAlertDialog(
                activity,
                "",
                message,
                getString(R.string.yes),
                getString(R.string.no),
                "",
                object : AlertDialogUtils.AlertDialogClickListener {
                    override fun onPositiveButtonClick() {
                        // The confirm dialog is closed before the slot lookup so that lookup's
                        // loader and slot picker are not stacked under it.
                        AlertDialogUtils.dismissDialog()
                        apiCallForOpponentSlots(
                            meetingRequest.reqId.toString(),
                            opponentMemberId,
                            meetingRequest
                        )
                    }

                    override fun onNegativeButtonClick() {
                        AlertDialogUtils.dismissDialog()
                    }

                    override fun onNeutralButtonClick() {
                    }
                })
        }


        override fun onMemberRequestNotPossible(meetingRequest: MeetingRequest) {
            // The sender's id is compared with the current memberId parsed to Long. For example,
            // fromMemberId 42 and memberId "42" give the cancel wording, and any other sender
            // gives the deny wording. Both paths send REJECT.
            val message = if (meetingRequest.reqFrom?.fromMemberId == (activity as PlannerMainActivity).memberId?.toLong()) {
                getString(R.string.message_are_you_sure_you_want_to_cancel_request)
            } else {
                getString(R.string.message_are_you_sure_you_want_to_deny_request)
            }
            AlertDialogUtils.showAlertDialog(
                activity,
                "",
                message,
                getString(R.string.yes),
                getString(R.string.no),
                "",
                object : AlertDialogUtils.AlertDialogClickListener {
                    override fun onPositiveButtonClick() {
                        AlertDialogUtils.dismissDialog()

                        if (meetingRequest.isAllowImmediate) {
                            apiCallForUpdateImmediateMemberRequest(
                                meetingRequest.reqId.toString(),
                                MemberRequestType.REJECT.status.toString(),
                                false
                            )
                        } else {
                            apiCallForUpdateMemberRequest(
                                meetingRequest.reqId.toString(),
                                MemberRequestType.REJECT.status.toString(),
                                false
                            )
                        }
                    }

                    override fun onNegativeButtonClick() {
                        AlertDialogUtils.dismissDialog()

                    }

                    override fun onNeutralButtonClick() {
                    }

                })
        }

        // Opens the other member's profile, passing oppId under the "member_id" extra.
        override fun onMemberProfileClickListener(oppId: Int) {
            startActivity(Intent(activity, ProfileActivity::class.java).putExtra("member_id", oppId))
        }
    }


    /**
     * Shows a loader that is hidden here on every path except a reschedule with an opponent id. In
     * that case the loader stays up until apiCallForSendMeetingRequest finishes.
     */
    private fun apiCallForUpdateImmediateMemberRequest(
        requestId: String,
        status: String,
        isReschedule: Boolean,
        opponentMemberId: String? = null,
        selectedTimeSlot: AvailableTimeSlot? = null
    ) {
        if (!mNetworkUtils.isConnected) {
            showError(getString(R.string.internet_not_available))
            return
        }
        showLoader()

        mCompositeSubscription.add(mApiManager.callUpdateImmediateMemberApi(requestId, status)
            .subscribe(object : Observer<MemberRequestUpdateResponse> {

                override fun onCompleted() {}

                override fun onError(e: Throwable?) {
                    hideLoader()
                    handleApiError(e!!)
                }

                override fun onNext(response: MemberRequestUpdateResponse) {
                    if (response.status == ApiConfig.ResponseCodes.SUCCESS.toLong() && response.data != null) {

                        if (isReschedule) {
                            // For a reschedule, selectedTimeSlot must be non-null whenever
                            // opponentMemberId is set. sendMeetingRequestToOpponent always passes
                            // both.
                            if (!opponentMemberId.isNullOrBlank()) {
                                apiCallForSendMeetingRequest(selectedTimeSlot!!, opponentMemberId)

                            } else {
                                hideLoader()
                                apiCallForMemberRequestList()
                            }
                        } else {
                            hideLoader()
                            apiCallForMemberRequestList()
                        }
                        // Runs on every success branch, so the update message appears even while
                        // the follow-up meeting request is still in flight.
                        showAlert(response.message)
                    } else {
                        hideLoader()
                        showError(response.message)
                    }
                }
            }))

    }

    /**
     * Same flow as apiCallForUpdateMemberRequest's immediate twin above. It differs only in
     * calling callMemberRequestUpdateApi.
     */
    private fun apiCallForUpdateMemberRequest(
        requestId: String,
        status: String,
        isReschedule: Boolean,
        opponentMemberId: String? = null,
        selectedTimeSlot: AvailableTimeSlot? = null
    ) {
        if (!mNetworkUtils.isConnected) {
            showError(getString(R.string.internet_not_available))
            return
        }
        showLoader()

        mCompositeSubscription.add(mApiManager.callMemberRequestUpdateApi(requestId, status)
            .subscribe(object : Observer<MemberRequestUpdateResponse> {

                override fun onCompleted() {}

                override fun onError(e: Throwable?) {
                    hideLoader()
                    handleApiError(e!!)
                }

                override fun onNext(response: MemberRequestUpdateResponse) {
                    if (response.status == ApiConfig.ResponseCodes.SUCCESS.toLong() && response.data != null) {

                        if (isReschedule) {
                            if (!opponentMemberId.isNullOrBlank()) {
                                apiCallForSendMeetingRequest(selectedTimeSlot!!, opponentMemberId)

                            } else {
                                hideLoader()
                                apiCallForMemberRequestList()
                            }
                        } else {
                            hideLoader()
                            apiCallForMemberRequestList()
                        }
                        showAlert(response.message)
                    } else {
                        hideLoader()
                        showError(response.message)
                    }
                }
            }))

    }


    /**
     * Finds slots that suit both members for a reschedule and opens the picker, or reports that
     * none exist. If data or timeSlots is missing on a success status, nothing is shown.
     */
    internal fun apiCallForOpponentSlots(
        reqId: String,
        opponentMemberId: String,
        meetingRequest: MeetingRequest

    ) {
        if (!mNetworkUtils.isConnected) {
            showError(getString(R.string.internet_not_available))
            return
        }
        showLoader()

        mCompositeSubscription.add(
            mApiManager.callAvailableMemberSlotsApiCall(
                (activity as PlannerMainActivity).conclaveId,
                opponentMemberId
            ).subscribe(object : Observer<AvailableMemberSlotsResponse> {

                override fun onCompleted() {}

                override fun onError(e: Throwable?) {
                    hideLoader()
                    handleApiError(e!!)
                }

                override fun onNext(response: AvailableMemberSlotsResponse?) {
                    // The loader is hidden before any checks, because this call ends the loading
                    // step whatever the outcome.
                    hideLoader()
                    if (response != null && response.status == ApiConfig.ResponseCodes.SUCCESS.toLong() && response.data != null) {
                        if (response.data != null && response.data?.timeSlots != null) {
                            // These are the current member's own free slots, taken from the host
                            // activity rather than fetched here.
                            val timeSlots =
                                (activity as PlannerMainActivity).timeSlots.filter { slot -> slot.status == SlotType.AVAILABLE.status }
                            val availableTimeSlots =
                                response.data!!.timeSlots!!.filter { opponentSlot ->
                                    opponentSlot.status == SlotType.AVAILABLE.status
                                }

                            // if no date_slot assigned then it means a member is available generally and we do not have to apply any check for that
                            val commonTimeSlots = availableTimeSlots
                                .filter { availableTimeSlot ->
                                    (if (availableTimeSlot.slotId != 0L) {
                                        // Keeps an opponent slot only if its id is among the
                                        // member's own free slot ids. For example, own ids {3, 5}
                                        // and opponent slots with ids 3, 4 and 0 keep 3 and 0. The
                                        // id list is rebuilt for each candidate.
                                        timeSlots.map { timeSlot -> timeSlot.slot_id }
                                            .contains(availableTimeSlot.slotId)
                                    } else {
                                        true
                                    })
                                }

                            // Only a non-empty intersection opens the picker.
                            if (commonTimeSlots.isNotEmpty()) {
                                showSingleChoiceAlertDialog(
                                    commonTimeSlots,
                                    opponentMemberId,
                                    reqId,
                                    meetingRequest
                                )
                            } else {
                                showError(getString(R.string.message_no_slots_found))
                            }
                        }
                    }
                }
            })
        )
    }

    private fun showSingleChoiceAlertDialog(
        commonTimeSlots: List<AvailableTimeSlot>,
        opponentMemberId: String,
        reqId: String,
        meetingRequest: MeetingRequest
    ) {
        // Labels are built in the same order as commonTimeSlots, so the index the dialog reports
        // maps straight back to a slot.
        val slots = commonTimeSlots.map { timeSlot -> "${timeSlot.from} - ${timeSlot.to}" }
        // -1 means nothing is chosen yet. It is also passed as the initial checked item, so no row
        // starts selected.
        var selectedPosition = -1
        AlertDialog.Builder(activity)
            .setTitle(getString(R.string.title_available_slots))

            .setSingleChoiceItems(slots.toTypedArray(), -1) { _, which ->
                // user checked an item
                selectedPosition = which
            }
            .setPositiveButton(getString(R.string.submit)) { dialog, _ ->
                // user clicked submit
                if (selectedPosition != -1) {
                    dialog.dismiss()
                    // selectedPosition is known to be a valid index here because it only ever
                    // holds a which value from the list above.
                    val slot = commonTimeSlots[selectedPosition]
                    sendMeetingRequestToOpponent(
                        slot,
                        opponentMemberId,
                        reqId,
                        meetingRequest
                    )

                } else {
                    showAlert(getString(R.string.validation_select_feasible_time_slot))
                }

            }.show()
    }

    /**
     * Asks for a final confirmation, then rejects the old request with isReschedule true. The
     * update handler then sends a new request for the chosen slot, so a reschedule is a reject
     * followed by a fresh request.
     */
    private fun sendMeetingRequestToOpponent(selectedTimeSlot: AvailableTimeSlot, opponentMemberId: String, reqId: String, meetingRequest: MeetingRequest) {
        AlertDialogUtils.showAlertDialog(
            activity,
            "",
            getString(R.string.message_are_you_sure_you_want_to_send_meeting_request),
            getString(R.string.yes),
            getString(R.string.no),
            "",
            object : AlertDialogUtils.AlertDialogClickListener {
                override fun onPositiveButtonClick() {
                    AlertDialogUtils.dismissDialog()

                    // The == true comparison gives the same result as a plain check when
                    // isAllowImmediate is a non-null Boolean.
                    if (meetingRequest.isAllowImmediate == true) {
                        apiCallForUpdateImmediateMemberRequest(
                            reqId,
                            MemberRequestType.REJECT.status.toString(),
                            true,
                            opponentMemberId,
                            selectedTimeSlot
                        )
                    } else {
                        apiCallForUpdateMemberRequest(
                            reqId,
                            MemberRequestType.REJECT.status.toString(),
                            true,
                            opponentMemberId,
                            selectedTimeSlot
                        )
                    }
                }

                override fun onNegativeButtonClick() {
                    AlertDialogUtils.dismissDialog()
                }

                override fun onNeutralButtonClick() {

                }

            })
    }

    /**
     * Expects the loader already shown by the update call, and hides it on every exit, including
     * the offline return. The sender id is read from preferences under "member_id", not from the
     * activity's memberId.
     */
    private fun apiCallForSendMeetingRequest(selectedTimeSlot: AvailableTimeSlot, opponentMemberId: String) {
        if (!mNetworkUtils.isConnected) {
            showError(getString(R.string.internet_not_available))
            hideLoader()
            return
        }
        mCompositeSubscription.add(mApiManager.callSendMeetingRequestApi(
            selectedTimeSlot.slotId.toString(),
            mPrefUtils.getInteger("member_id").toString(),
            opponentMemberId,
            (activity as PlannerMainActivity).conclaveId
        ).subscribe(object : Observer<SendMeetingRequestResponse> {

            override fun onCompleted() {}

            override fun onError(e: Throwable?) {
                hideLoader()
                // A 400 reply is reported with a fixed message. Other errors go to handleApiError,
                // and a null error is ignored.
                if (e is HttpException && e.response()?.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    showError("Request is already sent to member.")
                } else if (e != null) {
                    handleApiError(e)
                }
            }

            override fun onNext(response: SendMeetingRequestResponse) {
                hideLoader()
                showAlert(response.message)
                // Reloads the list so both the rejected old request and the new one are shown.
                apiCallForMemberRequestList()
            }
        }))
    }

}
