/*
 * Shows the key note page in a WebView under a toolbar that shows only the title and the back
 * text.
 */
package com.rentemex.activities

import android.os.Bundle
import android.view.View

import com.library.api.ApiConfig
import com.rentemex.R
import com.rentemex.base.RenteMexBaseActivity

import kotlinx.android.synthetic.main.activity_key_notes.*

class KeyNotesActivity : RenteMexBaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_key_notes)
        init()

    }

    private fun init() {
        tvTitleToolbar.visibility = View.VISIBLE
        tvTitleToolbar.text = getString(R.string.title_key_note)
        tvBackToolbar.visibility = View.VISIBLE
        ivBmi.visibility = View.GONE
        tvBackToolbar.setOnClickListener(this)
        ivProfile.visibility = View.GONE
        // The page address is ApiConfig.SERVER_URL followed directly by "key-note", with no
        // separator added here.
        wvKeyNotes.loadUrl(ApiConfig.SERVER_URL + "key-note")


    }

    // Only the toolbar's back text reacts, and it behaves like the system back button.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvBackToolbar -> {
                onBackPressed()
            }
        }
    }
}
