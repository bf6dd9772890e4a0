/*
 * Hosts three tabs, chats, call log and requests, switched by a bottom navigation bar that puts a
 * new fragment into frame_container each time. Each tab also sets the toolbar title and shows the
 * search icon for chats and requests but hides it for the call log.
 */
package com.rentemex.activities

import android.os.Bundle
import android.view.View

import com.rentemex.R
import com.rentemex.base.RenteMexBaseActivity
import com.rentemex.fragments.CallLogFragment
import com.rentemex.fragments.MyChatsFragment
import com.rentemex.fragments.RequestsFragment
import com.google.android.material.bottomnavigation.BottomNavigationView

import kotlinx.android.synthetic.main.activity_my_chats.*

class MyChatsActivity : RenteMexBaseActivity() {

    // Returning true lets the bar mark the tapped item as selected; ids outside the three tabs
    // return false and change nothing here.
    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.navigation_chats -> {
                tvSearch.visibility = View.VISIBLE
                tvTitleToolbar.text = getString(R.string.text_my_chats)
                replaceFragment(MyChatsFragment(), R.id.frame_container, false)
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_call_log -> {
                tvSearch.visibility = View.GONE
                tvTitleToolbar.text = getString(R.string.text_call_log)
                replaceFragment(CallLogFragment(), R.id.frame_container, false)
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_requests -> {
                tvSearch.visibility = View.VISIBLE
                tvTitleToolbar.text = getString(R.string.text_requests)
                replaceFragment(RequestsFragment(), R.id.frame_container, false)
                return@OnNavigationItemSelectedListener true
            }
        }
        false
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_chats)

        init()
    }

    // Sets up the chats tab state directly, with its title, visible search icon and
    // MyChatsFragment, matching the chats branch of the navigation listener, before the listener
    // is attached.
    private fun init() {
        setToolbar()
        initComponents()
        initListeners()
    }

    /**
     * Method to set up toolbar
     */
    private fun setToolbar() {
        // Toolbar back click
        tvBackToolbar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        tvTitleToolbar.text = getString(R.string.text_my_chats)
        tvTitleToolbar.visibility = View.VISIBLE
        tvSearch.visibility = View.VISIBLE
    }

    /**
     * Method to initialize component
     */
    private fun initComponents() {
        replaceFragment(MyChatsFragment(), R.id.frame_container, false)
    }

    /**
     * Method to initialize listeners
     */
    private fun initListeners() {
        my_chats_bottom_navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
    }
}
