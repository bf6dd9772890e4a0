/*
 * Shows a chat screen whose action button doubles as an options button and a send button. A text
 * watcher on the answer field swaps the button icon between options and send as the field empties
 * or fills. A click then checks the trimmed text: blank text shows the options alert, while any
 * other text clears the field and shows the send alert.
 */
package com.rentemex.activities

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.rentemex.R
import com.rentemex.base.RenteMexBaseActivity

class ChatActivity : RenteMexBaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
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
            .setText("Jack Ryan")
    }

    private fun initComponents() {

        findViewById<AppCompatEditText>(R.id.etAnswer).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // isNullOrBlank treats whitespace-only input as empty, so typing spaces keeps the
                // options icon.
                if (s.isNullOrBlank()) {
                    findViewById<AppCompatImageView>(R.id.iv_action)
                        .setImageResource(R.drawable.ic_options)
                } else {
                    findViewById<AppCompatImageView>(R.id.iv_action)
                        .setImageResource(R.drawable.ic_send)
                }
            }

            override fun afterTextChanged(s: Editable?) {}

        })
    }

    private fun initListeners() {
        findViewById<AppCompatImageView>(R.id.iv_action)
            .setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view) {
            // The clicked view is matched against a fresh lookup of iv_action, which returns the
            // same view instance that registered this listener.
            findViewById<AppCompatImageView>(R.id.iv_action) -> {
                if (findViewById<AppCompatEditText>(R.id.etAnswer).text.toString().trim()
                        .isBlank()
                ) showAlert("Option clicked.")
                else {
                    // Clearing the field fires the text watcher, which switches the icon back to
                    // options.
                    findViewById<AppCompatEditText>(R.id.etAnswer).setText("")
                    showAlert("Send message.")
                }
            }
        }
    }
}
