/*
 * Collects a phone number, checks it, and logs the user in through a two-step exchange with the
 * server. Typing in the mobile field inserts a space after the third and sixth digits. On a valid
 * click, the spaces are stripped and the server is asked whether the number needs verification; if
 * it does, the flow moves to VerifyCodeActivity, and if not, the user type chooses the member or
 * visitor login. A successful login stores its data in preferences and replaces the task with the
 * matching main screen. The Firebase token is fetched in onCreate and saved to preferences, and
 * both login requests read it from there when they are built.
 */
package com.rentemex.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.rentemex.R
import com.rentemex.base.RenteMexBaseActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.library.api.ApiConfig
import com.library.api.request.login.CheckUserAvaibilityRequest
import com.library.api.request.login.LoginRequest
import com.library.api.response.login.CheckUserAvaibilityResponse
import com.library.api.response.login.LoginResponse

import kotlinx.android.synthetic.main.activity_login.*

import rx.Observer

import timber.log.Timber

class LoginActivity : RenteMexBaseActivity(), View.OnClickListener {

    /**
     * Set only by a successful Firebase callback; reading it before then throws, so the login
     * requests use the preference copy instead.
     */
    private lateinit var token: String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login)

        btnSend.setOnClickListener(this)
        tvDevelopedBy.setOnClickListener(this)

        etMobile.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?,start: Int, count: Int, after: Int) {
                // Records the last character before each edit, so onTextChanged can tell an edit
                // that removed a trailing space from one that added a digit.
                val currentSize = etMobile.text.toString().length
                // to know if user is removing or adding

                if(currentSize > 1) {
                    lastChar = etMobile.text.toString().substring(currentSize-1)
                }
            }

            // Trace: typing a third digit gives "555", lastChar is "5", and a space is appended.
            // Deleting from "555 " leaves length 3, but lastChar is " ", so no space is added
            // back.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val currentSize = etMobile.text.toString().length
                // to know if user is removing or adding
                if( (lastChar != " ") && (currentSize == 3 || currentSize == 7)) {
                    // append runs this watcher again, but the nested call sees length 4 or 8 and
                    // adds nothing, so it does not recurse further.
                    etMobile.append(" ")
                }
            }
        })

        tv_country_code.isClickable = false
        tv_country_code.isFocusable = false

        FirebaseInstanceId.getInstance().getInstanceId()
            .addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
                override fun onComplete(task: Task<InstanceIdResult>) {
                    // On failure nothing is stored, and the preferences keep any earlier token.
                    if (!task.isSuccessful) {
                        return
                    }

                    // Get new Instance ID token
                    token = task.result!!.token

                    // Saved under firebase_token, which callLogin and callLoginVisitor read when
                    // they build their requests.
                    mPrefUtils.setString("firebase_token", token)

                    Timber.e("fcm token : %s -- %s", token,androidId)
                }
            })
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnSend -> {
                // The first check rejects empty or blank input. The second counts characters after
                // removing spaces, so "555 123 4567" passes with 10 and "555 123" fails with 6.
                if (etMobile.text.toString().trim().isEmpty()) {
                    etMobile.requestFocus()
                    showError(getString(R.string.validation_phone))
                    return
                }

                if (etMobile.text.toString().trim().replace(" ", "").length != 10) {
                    etMobile.requestFocus()
                    showError(getString(R.string.valid_phone))
                    return
                }

                // The loader is hidden by the observer in callCheckUserAvailable, on both error
                // and response.
                showLoader()
                callCheckUserAvailable()
            }

            R.id.tvDevelopedBy -> {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://www.studio.example/")
                    )
                )
            }
        }
    }

    private fun callCheckUserAvailable() {
        // Sends the number without spaces and without the country code.
        val request = CheckUserAvaibilityRequest(etMobile.text.toString().replace(" ", ""))

        mCompositeSubscription.add(
            mApiManager.callCheckUserAvailable(request)
                .subscribe(object : Observer<CheckUserAvaibilityResponse> {
                    override fun onError(e: Throwable) {
                        hideLoader()
                        handleApiError(e)
                    }

                    override fun onNext(t: CheckUserAvaibilityResponse?) {
                        hideLoader()
                        // A response that is missing or not successful shows its message; a null
                        // response passes null to showError.
                        if (t != null && t.status == ApiConfig.ResponseCodes.SUCCESS) {
                            if (t.data.is_verification_needed) {
                                val intent = Intent(this@LoginActivity, VerifyCodeActivity::class.java)
                                // Here the country code text is joined to the field text as typed,
                                // with its spaces kept, unlike the request sent to the server.
                                intent.putExtra("phone_number", "${tv_country_code.textView_selectedCountry.text.toString()}${etMobile.text}")
                                intent.putExtra("country_code", tv_country_code.textView_selectedCountry.text.toString())
                                intent.putExtra("user_type", t.data.type.toString())
                                startActivity(intent)
                            } else {
                                // Any type other than the exact string "visitor" goes to member
                                // login.
                                if (t.data.type.toString() != "visitor") {
                                    callLogin()
                                } else {
                                    callLoginVisitor()
                                }
                            }
                        } else {
                            showError(t?.message)
                        }
                    }

                    override fun onCompleted() {

                    }

                })
        )
    }

    private fun callLogin() {
        // Fields are the device id, the platform string "Android", the number without spaces, and
        // the stored Firebase token.
        val request = LoginRequest(androidId, "Android", etMobile.text.toString().replace(" ", ""), mPrefUtils.getString("firebase_token"))

        mCompositeSubscription.add(
            mApiManager.callLoginApi(request)
                .subscribe(object : Observer<LoginResponse> {
                    override fun onError(e: Throwable) {
                        hideLoader()
                        handleApiError(e)
                    }

                    override fun onNext(t: LoginResponse?) {
                        hideLoader()
                        // If the response is not successful, only the loader is hidden here and no
                        // message is shown.
                        if (t != null && t.status == ApiConfig.ResponseCodes.SUCCESS) {
                            mPrefUtils.setString("auth_token", t.data.auth_token)
                            mPrefUtils.setString("login_data", mGson.toJson(t!!))
                            mPrefUtils.setInteger("member_id", t.data.id)
                            mPrefUtils.setString("profile_picture", t.data.profile_url)

                            val intent = Intent(this@LoginActivity, MainActivity::class.java)
                            startActivity(intent)
                            // Clears this activity and those below it in the task, so pressing
                            // back does not return to login.
                            finishAffinity()
                        }
                    }

                    override fun onCompleted() {

                    }
                })
        )
    }

    /**
     * Builds the same request as callLogin but sends it to the visitor endpoint, also stores type
     * "visitor", and opens MainVisitorActivity.
     */
    private fun callLoginVisitor() {
        val request = LoginRequest(androidId, "Android", etMobile.text.toString().replace(" ", ""), mPrefUtils.getString("firebase_token"))

        mCompositeSubscription.add(
            mApiManager.callLoginVisitorApi(request)
                .subscribe(object : Observer<LoginResponse> {
                    override fun onError(e: Throwable) {
                        hideLoader()
                        handleApiError(e)
                    }

                    override fun onNext(t: LoginResponse?) {
                        hideLoader()
                        if (t != null && t.status == ApiConfig.ResponseCodes.SUCCESS) {
                            mPrefUtils.setString("auth_token", t.data.auth_token)
                            mPrefUtils.setString("type","visitor")
                            mPrefUtils.setString("login_data", mGson.toJson(t!!))
                            mPrefUtils.setInteger("member_id", t.data.id)
                            mPrefUtils.setString("profile_picture", t.data.profile_url)

                            val intent = Intent(this@LoginActivity, MainVisitorActivity::class.java)
                            startActivity(intent)
                            finishAffinity()
                        }
                    }

                    override fun onCompleted() {

                    }
                })
        )
    }



    /**
     * Written by beforeTextChanged and read by onTextChanged. It starts empty and keeps its old
     * value whenever the field holds one character or none.
     */
    private var lastChar = ""
}
