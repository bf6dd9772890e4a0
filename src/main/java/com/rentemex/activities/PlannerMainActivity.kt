/*
 * Hosts a screen whose bottom navigation swaps one of three fragments into frame_container,
 * starting on MySlotsFragment. onCreate reads the event and opponent chapter extras, builds the
 * toolbar from them and from stored login data, then attaches listeners. The toolbar switches
 * between a title and logo view and a search field. Text typed in the search field is sent to the
 * opponent members fragment's filterData, but only once that fragment has been created.
 */
package com.rentemex.activities

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.rentemex.R
import com.rentemex.base.RenteMexBaseActivity
import com.rentemex.fragments.MembersRequestFragment
import com.rentemex.fragments.MySlotsFragment
import com.rentemex.fragments.OpponentMembersFragment
import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.library.api.response.login.LoginResponse
import com.library.api.response.slots.TimeSlot
import kotlinx.android.synthetic.main.activity_planner_main.*

class PlannerMainActivity : RenteMexBaseActivity(), View.OnClickListener {
    // Taken from the "event_id" extra and stays null when the intent lacks it.
    var conclaveId :String? =null
    // Filled in initComponents from the integer stored under "member_id", converted to a string.
    var memberId :String? =null


    var opponentChapter: String? = null
    private var opponentChapterName: String? = null
    var timeSlots: ArrayList<TimeSlot> = ArrayList()
    // Null until the opponent members tab is first chosen, so search text typed before then is not
    // sent anywhere.
    private var opponentMembersFragment: OpponentMembersFragment? = null

    private val mOnNavigationItemSelectedListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->
            // An open search belongs to the fragment being replaced.
            closeSearch()
            // Returning true marks the tapped item as selected. An unknown id falls through to
            // false, so the selection does not change. Because closeSearch has already shown the
            // title and the search icon, each branch below runs afterwards and sets their final
            // visibility.
            when (item.itemId) {
                R.id.navigation_opponent_members -> {
                    // Only this tab shows the title and the search icon and hides the logo. The
                    // other two tabs do the reverse.
                    ivBmi.visibility = View.GONE
                    tvTitleToolbar.visibility = View.VISIBLE
                    tvSearch.visibility = View.VISIBLE
                    // A new instance is created on every selection and kept so that the text
                    // watcher filters the fragment currently on screen.
                    opponentMembersFragment = OpponentMembersFragment()
                    replaceFragment(opponentMembersFragment!!, R.id.frame_container, false)
                    return@OnNavigationItemSelectedListener true
                }
                R.id.navigation_members_request -> {
                    ivBmi.visibility = View.VISIBLE
                    tvTitleToolbar.visibility = View.GONE
                    tvSearch.visibility = View.GONE
                    replaceFragment(MembersRequestFragment(), R.id.frame_container, false)
                    return@OnNavigationItemSelectedListener true
                }
                R.id.navigation_slots -> {
                    ivBmi.visibility = View.VISIBLE
                    tvTitleToolbar.visibility = View.GONE
                    tvSearch.visibility = View.GONE
                    replaceFragment(MySlotsFragment(), R.id.frame_container, false)
                    return@OnNavigationItemSelectedListener true
                }
            }
            false
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_planner_main)
        init()
    }


    private fun init() {
        // The intent must be read first, because setToolbar builds its title from
        // opponentChapterName.
        getDataFromIntent()
        setToolbar()
        initComponents()
        initListeners()
    }


    private fun getDataFromIntent() {
        if (intent.hasExtra("event_id")) {
            conclaveId = intent.getStringExtra("event_id")
        }
        if (intent.hasExtra("opponent_chapter")) {
            opponentChapter = intent.getStringExtra("opponent_chapter")
        }
        if (intent.hasExtra("opponent_chapter_name")) {
            opponentChapterName = intent.getStringExtra("opponent_chapter_name")
        }
    }

    private fun setToolbar() {

        tvBackToolbar.setOnClickListener { onBackPressed() }
        // When the "opponent_chapter_name" extra is missing, the template produces "null's
        // Members".
        val title = "$opponentChapterName's Members"

        tvTitleToolbar.text = title
        tvTitleToolbar.isSelected = true


        // Expects login JSON to have been stored under "login_data" earlier, and takes the chapter
        // logo from its data object.
        val loginDataString = mPrefUtils.getString("login_data")
        val loginResponse = Gson().fromJson(loginDataString, LoginResponse::class.java)
        val chapterLogoUrl: String? = loginResponse.data.chapter_logo

        // A null or blank URL falls back to the fixed drawable. Otherwise Glide shows that
        // drawable while it loads the logo.
        if (chapterLogoUrl?.isNotBlank() == true) {
            Glide.with(this)
                .load(chapterLogoUrl)
                .placeholder(R.drawable.topbar_icon)
                .into(ivBmi)
        } else {
            ivBmi.setImageResource(R.drawable.topbar_icon)
        }
    }


    private fun initComponents() {
        memberId = mPrefUtils.getInteger("member_id").toString()
        // This is the initial content. It is set before the navigation listener is attached, so no
        // tab callback runs here.
        replaceFragment(MySlotsFragment(), R.id.frame_container, false)
    }

    private fun initListeners() {
        bottomNavigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        tvSearch.setOnClickListener(this)
        tvSearchClose.setOnClickListener(this)
        tvSearchClear.setOnClickListener(this)

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every edit. The setText("") calls in the clear button and in closeSearch
                // also come through here, passing an empty string.
                opponentMembersFragment?.filterData(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    override fun onClick(view: View) {
        // Matches the clicked view against the synthetic view references by equality, not by id.
        when (view) {
            tvSearch -> {
                etSearch.visibility = View.VISIBLE
                tvSearchClear.visibility = View.VISIBLE
                tvSearchClose.visibility = View.VISIBLE
                tvSearch.visibility = View.GONE
                tvTitleToolbar.visibility = View.GONE
                etSearch.requestFocus()
                showKeyBoard(etSearch)
            }
            tvSearchClose -> {
                closeSearch()
            }
            tvSearchClear -> {
                // Leaves the search field open and only empties it, which sends empty text to the
                // filter.
                etSearch.setText("")
            }

        }
    }


    /**
     * To close the search view
     */
    fun closeSearch() {
        // Also runs on every tab change, before the selected branch adjusts the toolbar.
        etSearch.visibility = View.GONE
        tvSearchClear.visibility = View.GONE
        tvSearchClose.visibility = View.GONE
        tvSearch.visibility = View.VISIBLE
        tvTitleToolbar.visibility = View.VISIBLE
        hideKeyBoard(etSearch)
        etSearch.setText("")

    }
}
