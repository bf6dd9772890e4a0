/*
 * Shows the members fetched by one API call in a RecyclerView and lets the user narrow them by
 * display name from a toolbar search box. onCreate reads the event, conclave and chapter extras,
 * wires the toolbar and search views, then starts the request whose overload those extras choose.
 * Two lists are kept: originalMembersList holds every fetched member, while membersList is
 * whichever list the current adapter shows. Every filter or reset builds a fresh MembersAdapter
 * rather than updating the existing one.
 */
package com.rentemex.activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.rentemex.R
import com.rentemex.adapter.MembersAdapter
import com.rentemex.adapter.ScheduleClickListener
import com.rentemex.base.RenteMexBaseActivity
import com.library.api.response.member.Member
import com.library.api.response.member.MemberListResponse

import kotlinx.android.synthetic.main.activity_member_list.*

import rx.Observable
import rx.Observer

class MemberListActivity : RenteMexBaseActivity(), View.OnClickListener, ScheduleClickListener {
    /**
     * Stays empty when the intent has no event_id, and callMemberListApi checks for that to pick
     * the overload without an event id.
     */
    private var eventId = ""
    private var isConclaveFlag: Boolean = false
    private var observableMemberList: Observable<MemberListResponse>? = null
    private var membersAdapter: MembersAdapter? = null
    /**
     * Always the list the current adapter displays; onProfileClick indexes it by row position, so
     * it must be replaced whenever the adapter is.
     */
    private var membersList = arrayListOf<Member>()
    /**
     * Full API result, the source for filtering and for restoring after the search is cleared.
     */
    private var originalMembersList = arrayListOf<Member>()
    private var chapterId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_list)

        init()
    }

    private fun init() {
        val intent = intent
        // Each extra is read only when present, so a missing one leaves its default: empty
        // eventId, false conclave flag, null chapterId.
        if (intent.hasExtra("event_id")) {
            this.eventId = intent.getStringExtra("event_id")

        }

        if (intent.hasExtra("is_conclave_flag")) {
            this.isConclaveFlag = intent.getBooleanExtra("is_conclave_flag", false)
        }

        if (intent.hasExtra("chapter_id")) {
            this.chapterId = intent.getStringExtra("chapter_id")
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
        tvTitleToolbar.text = getString(R.string.member_s_list)

        rvMembers.layoutManager = LinearLayoutManager(this)

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // A non-blank query filters. A blank one, including the setText("") from the clear and
            // close buttons, restores a copy of the full list so membersList and
            // originalMembersList stay separate objects.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!s.toString().isBlank()) {
                    filter(s.toString())
                } else {
                    membersList = ArrayList(originalMembersList)
                    membersAdapter = MembersAdapter(this@MemberListActivity, membersList, this@MemberListActivity)
                    rvMembers.adapter = membersAdapter
                }
            }

        })

        callMemberListApi()
    }

    /**
     * Matches case-insensitively on display_name with the query trimmed, e.g. " Ana " becomes
     * "ana" and keeps a member named "Mariana". It walks the full original list, so each keystroke
     * filters from scratch rather than narrowing the last result.
     */
    private fun filter(text: String) {
        membersList = originalMembersList
        val filteredNames = arrayListOf<Member>()
        for (member in membersList) {
            //if the existing elements contains the search input

            if (member.display_name.toLowerCase().toLowerCase().contains(text.toLowerCase().trim())) {
                //adding the element to filtered list
                filteredNames.add(member)
            }
        }

        //showing the filtered list in a new adapter
        updateList(filteredNames)
    }

    /**
     * Swaps the backing list and the adapter together, so row positions reported to onProfileClick
     * line up with membersList.
     */
    private fun updateList(list: ArrayList<Member>) {
        membersList = list
        membersAdapter = MembersAdapter(this, list, this)
        rvMembers.adapter = membersAdapter
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Hides the search views, restores the toolbar and clears the text, which through the
            // watcher brings back the full list.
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

            R.id.tvBackToolbar -> {
                onBackPressed()
            }

            // Replaces the toolbar title and search icon with the input, then focuses it and
            // raises the keyboard.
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

            R.id.tvSearchClear -> {
                etSearch.setText("")
            }
        }
    }

    /**
     * With a chapterId and no conclave flag the chapter overloads are used; otherwise the conclave
     * overloads get the flag and chapterId, even when chapterId is null. In both branches eventId
     * decides whether the event-specific overload is called.
     */
    private fun callMemberListApi() {
        showLoader()
        observableMemberList = when {
            chapterId != null && !isConclaveFlag -> {//normal chapter
                if (eventId == "")
                    mApiManager.callMemberListApi()
                else
                    mApiManager.callMemberListApi(eventId)
            }
            else -> {//conclave

                if (eventId == "") {
                    mApiManager.callMemberListApi(isConclaveFlag, chapterId)
                } else {
                    mApiManager.callMemberListApi(isConclaveFlag, chapterId, eventId)
                }
            }
        }

        mCompositeSubscription.add(observableMemberList?.subscribe(object : Observer<MemberListResponse> {
            override fun onCompleted() {

            }

            // A failed request hides the list and shows the no-data message before the base class
            // handles the error.
            override fun onError(e: Throwable?) {
                hideLoader()
                rvMembers.visibility = View.GONE
                llNoDataFound.visibility = View.VISIBLE
                tvNoDataFound.text = getString(R.string.msg_no_data_found)
                handleApiError(e!!)
            }

            // Results are appended to both lists, so they hold the same members in separate list
            // objects; an empty result shows the no-data view instead of the list.
            override fun onNext(memberListResponse: MemberListResponse?) {
                hideLoader()
                membersList.addAll(memberListResponse!!.data.members)
                originalMembersList.addAll(memberListResponse.data.members)
                membersAdapter = MembersAdapter(this@MemberListActivity, membersList, this@MemberListActivity)
                rvMembers.adapter = membersAdapter
                if (membersList.size == 0){
                    rvMembers.visibility = View.GONE
                    llNoDataFound.visibility = View.VISIBLE
                    tvNoDataFound.text = getString(R.string.msg_no_data_found)
                }else{
                    rvMembers.visibility = View.VISIBLE
                    llNoDataFound.visibility = View.GONE
                }
            }
        }))
    }

    override fun onProfileClick(position: Int) {
        // A profile opens only with a connection. The position is resolved against membersList,
        // which matches the adapter even while filtered.
        if (mNetworkUtils.isConnected()) {
            val intent = Intent(this@MemberListActivity, ProfileActivity::class.java)
            intent.putExtra("member_id", membersList[position].id)
            startActivity(intent)
        } else {
            showError(getString(R.string.internet_not_available))
        }
    }

    override fun onProfileMemberClick(memberId: Int) {
        //No use
    }

    override fun onMeetingScheduleClick(position: Int) {
        //No use
    }

}
