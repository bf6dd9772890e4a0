/*
 * Checks a phone number by SMS code and then logs the user in to the app's backend. init reads the
 * number, country code and user type from the intent, asks Firebase phone auth to send a code, and
 * starts a two-minute countdown that gates the resend link. The verification callbacks store the
 * verification ID and resend token, or sign in directly when the code is detected automatically.
 * The Verify button builds a credential from the typed code and that ID. After a successful
 * Firebase sign-in, the user type picks one of two login requests, each of which saves the session
 * and opens its own main screen.
 */
package com.rentemex.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View

import com.rentemex.R
import com.rentemex.base.RenteMexBaseActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.auth.PhoneAuthProvider.ForceResendingToken
import com.google.firebase.auth.PhoneAuthProvider.OnVerificationStateChangedCallbacks
import com.library.api.ApiConfig
import com.library.api.request.login.LoginRequest
import com.library.api.response.login.LoginResponse

import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_verify_code.*

import rx.Observer

class VerifyCodeActivity : RenteMexBaseActivity(), View.OnClickListener {
    private var firebaseAuth: FirebaseAuth? = null
    /**
     * Received in onCodeSent and passed back on resend so that the same number's verification is
     * sent again.
     */
    private var mResendToken: PhoneAuthProvider.ForceResendingToken? = null
    /**
     * Set only in onCodeSent. Until it arrives, the Verify button shows the invalid-code message
     * instead of building a credential.
     */
    private var mVerificationId: String? = null
    private var phoneAuthProvider: PhoneAuthProvider? = null
    private var mobile: String? = ""
    private var countryCode: String? = ""
    private var userType: String? = ""
    /**
     * Gates the resend link. It is false while the countdown runs and true after the countdown
     * ends or when verification completes or fails.
     */
    private var isResendCode: Boolean = false
    private var timer: CountDownTimer? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_code)
        init()
    }

    private fun init() {
        firebaseAuth = FirebaseAuth.getInstance()
        phoneAuthProvider = PhoneAuthProvider.getInstance()
        val intent = intent
        mobile = intent.getStringExtra("phone_number")
        countryCode = intent.getStringExtra("country_code")
        userType = intent.getStringExtra("user_type")
        tvBack.setOnClickListener(this)
        btnVerify.setOnClickListener(this)
        tvResendCode.setOnClickListener(this)
        tvDevelopedBy.setOnClickListener(this)
        tvPhoneNumber!!.text = String.format(Locale.getDefault(), getString(R.string.please_enter_the_code_provided_in_the_text_message_to_the_1_999_999_9999), mobile)
        // All spaces are removed before the request, so "+52 55 1234 5678" is sent as
        // "+525512345678".
        phoneAuthProvider?.verifyPhoneNumber(mobile.toString().replace(" ",""), 60, TimeUnit.SECONDS, this, mCallbacks)
        startTimer()
    }

    private fun startTimer() {
        // The lower alpha only dims the link. Clicks still reach onClick and are ignored there
        // through isResendCode.
        tvResendCode.alpha = 0.5.toFloat()
        isResendCode = false
        // Only one countdown runs: a resend replaces the one before it.
        timer?.cancel()
        timer = object : CountDownTimer(120000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // The display shows whole minutes and the leftover seconds. For 95000 ms, minutes
                // is 1 and seconds is 95 − 60 = 35, giving "01:35".
                tvTimer!!.text = "" + String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))
            }

            override fun onFinish() {
                tvTimer!!.text = "00:00"
                isResendCode = true
                tvResendCode.alpha = 1.0.toFloat()
            }
        }.start()
    }

    /**
     * Cancelling stops further ticks from writing into this activity's views after it is
     * destroyed.
     */
    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }

    override fun onBackPressed() {
        hideKeyBoard(otp_view)
        super.onBackPressed()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tvBack -> onBackPressed()
            R.id.tvDevelopedBy -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.studio.example/")))
            R.id.btnVerify -> {
                // Codes shorter than six characters are rejected before Firebase is contacted.
                if (otp_view!!.text!!.length >= 6) {
                    if (mVerificationId != null && mVerificationId != "") {
                        showLoader()
                        val credential = PhoneAuthProvider.getCredential(mVerificationId!!, otp_view.getText().toString())
                        signInWithPhoneAuthCredential(credential)
                    } else {
                        showError(getString(R.string.validation_otp))
                    }
                } else {
                    showError(getString(R.string.validation_otp))
                }
            }
            R.id.tvResendCode -> {
                if (isResendCode) {
                    // The stored token forces a fresh SMS. The same callbacks are reused, so the
                    // next onCodeSent replaces the stored ID and token.
                    phoneAuthProvider?.verifyPhoneNumber(mobile.toString().replace(" ",""), 60, TimeUnit.SECONDS, this, mCallbacks, mResendToken)
                    startTimer()
                }

            }
        }
    }

    private val mCallbacks: OnVerificationStateChangedCallbacks = object : OnVerificationStateChangedCallbacks() {
        // Runs when the code is verified without user input. The detected code is copied into the
        // field, the resend link is enabled, and sign-in starts directly.
        override fun onVerificationCompleted(credential: PhoneAuthCredential) {
            tvTimer!!.text = "00:00"
            isResendCode = true
            tvResendCode.alpha = 1.0.toFloat()
            showLoader()
            otp_view.setText(credential.smsCode)
            signInWithPhoneAuthCredential(credential)
        }

        // Only invalid-number and quota errors show a message. Every failure sets the timer text
        // to 00:00 and enables resend.
        override fun onVerificationFailed(e: FirebaseException) {
            if (e is FirebaseAuthInvalidCredentialsException) {
                showError("Invalid phone number.")
            } else if (e is FirebaseTooManyRequestsException) {
                showError("Quota exceeded.")
            }
            tvTimer!!.text = "00:00"
            isResendCode = true
            tvResendCode.alpha = 1.0.toFloat()
        }

        override fun onCodeSent(verificationId: String, token: ForceResendingToken) {
            mVerificationId = verificationId
            mResendToken = token
            super.onCodeSent(verificationId, token)
        }
    }

    /**
     * Firebase delivers the result tied to this activity. On success the loader stays visible
     * until the backend login responds and hides it.
     */
    private fun signInWithPhoneAuthCredential(credential: PhoneAuthCredential) {
        firebaseAuth?.signInWithCredential(credential)?.addOnCompleteListener(this, OnCompleteListener { task ->
            if (task.isSuccessful) {
                // Any user type other than "visitor", including a missing one, goes through the
                // regular login.
                if (userType != "visitor") {
                    callLogin()
                }
                else{
                    callLoginVisitor()

                }

            } else {
                hideLoader()
                // Failures other than an invalid code hide the loader without showing a message.
                if (task.exception is FirebaseAuthInvalidCredentialsException) {
                    showError(getString(R.string.validation_otp))
                }
            }
        })
    }

    // The login request takes the number without the country code and without spaces
    private fun callLogin() {
        // The country code is removed first and then the spaces. With mobile "+52 55 1234 5678"
        // and countryCode "+52", the request gets "5512345678" along with the device ID, "Android"
        // and the stored Firebase token.
        mCompositeSubscription.add(mApiManager!!.callLoginApi(LoginRequest(androidId, "Android", mobile?.replace(countryCode.toString(), "").toString().replace(" ",""), mPrefUtils!!.getString("firebase_token")!!))
                .subscribe(object : Observer<LoginResponse?> {
                    override fun onCompleted() {}
                    override fun onError(e: Throwable?) {
                        hideLoader()
                        handleApiError(e!!)
                    }

                    override fun onNext(response: LoginResponse?) {
                        hideLoader()
                        if (response != null) {
                            // On success, the auth token, full response JSON, member ID and
                            // profile URL are saved before MainActivity starts. finishAffinity
                            // then closes this screen and the ones below it, so Back does not
                            // return to login.
                            if (response.status == ApiConfig.ResponseCodes.SUCCESS) {
                                mPrefUtils.setString("auth_token", response.data.auth_token)
                                mPrefUtils!!.setString("login_data", mGson!!.toJson(response))
                                mPrefUtils!!.setInteger("member_id", response.data.id)
                                mPrefUtils.setString("profile_picture", response.data.profile_url)
                                startActivity(Intent(this@VerifyCodeActivity, MainActivity::class.java))
                                finishAffinity()
                            } else {
                                showError(response.messae)
                            }
                        } else {
                            showError(response?.messae)
                        }
                    }
                }))
    }
    /**
     * Sends the same request as callLogin to the visitor endpoint. On success it also stores type
     * "visitor" and opens MainVisitorActivity.
     */
    private fun callLoginVisitor() {
        mCompositeSubscription.add(mApiManager!!.callLoginVisitorApi(LoginRequest(androidId, "Android", mobile?.replace(countryCode.toString(), "").toString().replace(" ",""), mPrefUtils!!.getString("firebase_token")!!))
                .subscribe(object : Observer<LoginResponse?> {
                    override fun onCompleted() {}
                    override fun onError(e: Throwable?) {
                        hideLoader()
                        handleApiError(e!!)
                    }

                    override fun onNext(response: LoginResponse?) {
                        hideLoader()
                        if (response != null) {
                            if (response.status == ApiConfig.ResponseCodes.SUCCESS) {
                                mPrefUtils.setString("type", "visitor")
                                mPrefUtils.setString("auth_token", response.data.auth_token)
                                mPrefUtils!!.setString("login_data", mGson!!.toJson(response))
                                mPrefUtils!!.setInteger("member_id", response.data.id)
                                mPrefUtils.setString("profile_picture", response.data.profile_url)
                                startActivity(Intent(this@VerifyCodeActivity, MainVisitorActivity::class.java))
                                finishAffinity()
                            } else {
                                showError(response.messae)
                            }
                        }
                    }
                }))
    }
}
