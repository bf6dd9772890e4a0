/*
 * Shows the members of the host's opponent chapter for the current conclave. The data is fetched
 * from the server on every resume and again on pull-to-refresh. onViewCreated builds the adapter
 * around one members list and wires the RecyclerView and refresh listener.
 * apiCallForOpponentMembers then refills that list and switches between the list and the no-data
 * panel. Chapter, conclave id and time slots are read by casting the host to PlannerMainActivity,
 * so the fragment only works inside that activity.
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
import com.rentemex.activities.PlannerMainActivity
import com.rentemex.activities.ProfileActivity
import com.rentemex.adapter.OpponentMembersAdapter
import com.rentemex.base.RenteMexBaseFragment
import com.rentemex.listeners.OnOpponentMemberProfileClickListener
import com.library.api.ApiConfig
import com.library.api.response.opponent_members.OpponentMember
import com.library.api.response.opponent_members.OpponentMemberListResponse

import rx.Observer

class OpponentMembersFragment : RenteMexBaseFragment() {
    /**
     * Passed to the adapter at construction and afterwards only cleared and refilled in place,
     * never reassigned.
     */
    private lateinit var members: ArrayList<OpponentMember>
    private lateinit var opponentMembersAdapter: OpponentMembersAdapter
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_opponent_members, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    /**
     * Order matters: the adapter must exist before setAdapter attaches it. Every step needs the
     * inflated view, so this runs from onViewCreated rather than onCreateView.
     */
    private fun init() {
        initComponents()
        initViews()
        setAdapter()
        initListeners()
    }

    /**
     * Reloads with the full-screen loader on every resume, including a return from
     * ProfileActivity, after asking the host to close its search.
     */
    override fun onResume() {
        super.onResume()
        (activity as PlannerMainActivity).closeSearch()
        apiCallForOpponentMembers()
    }

    private fun initComponents() {
        members = ArrayList()
        // activity!! throws if the fragment is detached. The click listener property is
        // initialized during construction, so it is already set by the time this runs.
        opponentMembersAdapter =
            OpponentMembersAdapter(activity!!, members, onOpponentMemberProfileClickListener)
    }

    private fun initViews() {
        // The panel starts hidden, and its text is set once here. The same message is used for
        // empty results, failed calls and non-success statuses.
        requireView().findViewById<LinearLayout>(R.id.llNoDataFound).visibility = View.GONE
        requireView().findViewById<AppCompatTextView>(R.id.tvNoDataFound)
            .setText(getString(R.string.message_no_opponent_users_found))
    }

    private fun setAdapter() {
        requireView().findViewById<RecyclerView>(R.id.rv_members).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_members).adapter = opponentMembersAdapter
    }

    private fun initListeners() {
        // A pull reloads with isLoader = false, so the SwipeRefreshLayout spinner is the only
        // progress indicator and no loader is shown.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).setOnRefreshListener {
            apiCallForOpponentMembers(
                isLoader = false
            )
        }
    }

    private fun apiCallForOpponentMembers(isLoader: Boolean = true) {
        // With no connection, it shows an error, stops a pull's spinner and returns before any
        // loader is shown or request made.
        if (!mNetworkUtils.isConnected) run {
            // With no connection the pull spinner is stopped here too, since no callback will run
            // to stop it.
            showError(getString(R.string.internet_not_available))
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = false
            return
        }
        if (isLoader) {
            showLoader()
        }
        // Both ids are read at call time, so each reload uses the host's current values.
        val opponentChapter = (activity as PlannerMainActivity).opponentChapter
        val conclaveId = (activity as PlannerMainActivity).conclaveId

        mCompositeSubscription.add(
            mApiManager.callOpponentMemberListApi(opponentChapter, conclaveId).subscribe(object :
                Observer<OpponentMemberListResponse> {
                override fun onError(e: Throwable?) {
                    // Each callback undoes only the indicator this call started: the loader for a
                    // normal load, or the pull spinner for a refresh.
                    if (isLoader) {
                        hideLoader()
                    } else {
                        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing) {
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing =
                                false
                        }
                    }
                    // On failure the list is hidden before handleApiError runs, and members keeps
                    // its old rows.
                    makeListVisible(false)
                    handleApiError(e!!)
                }

                override fun onNext(response: OpponentMemberListResponse?) {
                    if (isLoader) {
                        hideLoader()
                    } else {
                        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing) {
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing =
                                false
                        }
                    }
                    // Only a non-null response whose status equals the SUCCESS code changes
                    // members. Any other status shows the no-data panel and leaves the old rows in
                    // the hidden list.
                    if (response != null && response.status == ApiConfig.ResponseCodes.SUCCESS.toLong()) {
                        run {
                            val opponentMemberList: List<OpponentMember>?
                            opponentMemberList = response.data?.members

                            // Cleared before the empty check so that no stale rows remain. For
                            // example, a success with data or members null clears the list,
                            // notifies the adapter, shows the panel, and the return leaves onNext.
                            members.clear()
                            if (opponentMemberList.isNullOrEmpty()) {
                                opponentMembersAdapter.notifyDataSetChanged()
                                makeListVisible(false)
                                return
                            } else {
                                members.addAll(opponentMemberList)
                                // Besides being copied into members, the new list is handed to the
                                // adapter through setFullList before the redraw.
                                opponentMembersAdapter.setFullList(opponentMemberList)
                                opponentMembersAdapter.notifyDataSetChanged()
                                makeListVisible(true)
                            }
                        }
                    } else {
                        makeListVisible(false)
                    }
                }

                override fun onCompleted() {
                }
            })
        )
    }

    /**
     * The extra keys must match what ProfileActivity reads. The boolean flag tells it the profile
     * was opened from this screen.
     */
    private fun redirectToMemberDetail(memberID: Int) {
        val intent = Intent(requireActivity(), ProfileActivity::class.java)
        intent.putExtra("member_id", memberID)
        intent.putExtra("is_from_opponent_members_screen", true)
        intent.putExtra(
            "CONCLAVE_ID",
            (activity as PlannerMainActivity).conclaveId
        )
        intent.putParcelableArrayListExtra(
            "current_members_slots",
            (activity as PlannerMainActivity).timeSlots
        )
        startActivity(intent)
    }

    /**
     * After each call exactly one of the list and the no-data panel is visible.
     */
    private fun makeListVisible(isVisible: Boolean) {
        if (isVisible) {
            requireView().findViewById<RecyclerView>(R.id.rv_members).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llNoDataFound).visibility = View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.rv_members).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llNoDataFound).visibility = View.VISIBLE
        }
    }

    /*
     *  Listeners initialization
     */
    private val onOpponentMemberProfileClickListener = object : OnOpponentMemberProfileClickListener {
        override fun onOpponentMemberProfileClick(member: OpponentMember) {
            // The id is converted with toInt() because the member_id extra is sent as an Int.
            redirectToMemberDetail(member.id.toInt())
        }
    }

    fun filterData(query: String) {
        // Public so that the host can pass a search query; the filtering itself is done by the
        // adapter.
        opponentMembersAdapter.filterData(query)
    }
}
