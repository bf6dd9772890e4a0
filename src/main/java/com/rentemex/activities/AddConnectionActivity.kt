/*
 * Shows the add-connection screen by inflating its layout and setting up a toolbar whose back
 * control calls onBackPressed and whose title comes from a string resource. init runs after
 * setContentView because the findViewById lookups need the inflated views.
 */
package com.rentemex.activities

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import com.rentemex.R
import com.rentemex.base.RenteMexBaseActivity

class AddConnectionActivity : RenteMexBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_connection)
        init()
    }

    private fun init() {
        setToolbar()
        initComponents()
        initListeners()
    }

    private fun setToolbar() {
        findViewById<AppCompatTextView>(R.id.tvBackToolbar)
            .setOnClickListener { onBackPressed() }
        findViewById<AppCompatTextView>(R.id.tvTitleToolbar)
            .setText(getString(R.string.text_add_connection))
    }

    private fun initComponents() {

    }

    private fun initListeners() {

    }
}
