/*
 * Hosts a Jitsi Meet video conference for a meeting call and reports the call's status to the
 * server. onCreate reads meeting identifiers and feedback questions from the intent, then builds a
 * JitsiMeetView that joins the room named by the meeting id. It also registers local broadcast
 * receivers for declined, answered and ended call events. Outgoing calls start a one-minute timer
 * that reports the opponent as not reachable unless an answer broadcast comes first. Flags shared
 * by the conference listener, the receivers and leaveRoom decide whether a hang-up is reported to
 * the server, and whether feedback questions are shown before the screen finishes.
 */
package com.rentemex.activities

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.WindowManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.rentemex.R
import com.rentemex.base.RenteMexBaseActivity
import com.rentemex.dialogs.FeedbackQuestionsDialog
import com.rentemex.listeners.OnFeedbackAnswerSubmittedListener
import com.rentemex.type.CallStatusType
import com.facebook.react.modules.core.PermissionListener
import com.google.gson.Gson
import com.library.api.ApiConfig
import com.library.api.request.submitFeedback.Answer
import com.library.api.response.callFeature.CallFeatureResponse
import com.library.api.response.callFeature.Question
import com.library.api.response.login.LoginResponse
import org.jitsi.meet.sdk.JitsiMeetActivityDelegate
import org.jitsi.meet.sdk.JitsiMeetActivityInterface
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions
import org.jitsi.meet.sdk.JitsiMeetUserInfo
import org.jitsi.meet.sdk.JitsiMeetView
import org.jitsi.meet.sdk.JitsiMeetViewListener
import rx.Observer
import timber.log.Timber
import java.net.URL

class BNIMeetingCallActivity : RenteMexBaseActivity(), JitsiMeetActivityInterface {

    private lateinit var meetingID: String
    private lateinit var callFromMemberID: String
    private lateinit var meetingConductID: String
    private var view: JitsiMeetView? = null
    /**
     * True unless the intent says otherwise; only calls with this set to false start the
     * not-reachable timer when the conference is joined.
     */
    var isIncoming = true
    /**
     * Starts true, so a conference that terminates with no broadcast first is treated as a local
     * hang-up. The decline and ended receivers and the not-reachable path set it to false, so that
     * termination only closes the screen, with or without feedback.
     */
    var isEndedByMe = true
    /**
     * Set when the local hang-up path starts reporting ENDED, so a later ENDED broadcast does not
     * run leaveRoom a second time.
     */
    var isEndedInitiatedByMe = false
    var isOpponentJoined = false
    /**
     * Holds the duration_flag from the opponent's ENDED broadcast; onConferenceTerminated reads it
     * to choose between feedback and a plain finish.
     */
    var opponentDurationFlag = false
    /**
     * Kept so the answer receiver and leaveRoom can cancel the pending not-reachable countdown;
     * null once it is cancelled or has been handled.
     */
    var countDownTimer: CountDownTimer? = null
    private lateinit var questions: ArrayList<Question>
    private lateinit var answers: ArrayList<Answer>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init must run before setContentView because the JitsiMeetView passed to it is created
        // inside initComponents.
        init()
        setContentView(view)
    }

    private fun init() {
        getDataFromIntent()
        initComponents()
        initListeners()
    }

    private fun getDataFromIntent() {
        // Missing extras become empty strings, and a missing question list becomes an empty list,
        // which makes endProcess skip the feedback dialog.
        meetingID = intent.getStringExtra("meeting_id") ?: ""
        callFromMemberID = intent.getStringExtra("member_id") ?: ""
        meetingConductID = intent.getStringExtra("meeting_conduct_id") ?: ""
        isIncoming = intent.getBooleanExtra("is_incoming", true)
        questions = intent.getParcelableArrayListExtra("questions") ?: arrayListOf()
    }

    private fun initComponents() {
        val context = this
        view = JitsiMeetView(context)

        // User Details
        val userData = mPrefUtils.getString("login_data")
        val loginResponse = Gson().fromJson(userData, LoginResponse::class.java)
        val picURL = mPrefUtils.getString("profile_picture")
        val url = URL("https://conference.videocall.example/")
        val userInfo = JitsiMeetUserInfo()
        userInfo.setDisplayName(loginResponse.data.display_name)
        // The avatar is set only when a stored picture URL exists; otherwise the user joins with a
        // display name alone.
        if (!TextUtils.isEmpty(picURL)) {
            userInfo.setAvatar(URL(picURL))
        }

        val options = JitsiMeetConferenceOptions.Builder()
            .setServerURL(url)
            .setWelcomePageEnabled(false)
            .setRoom(meetingID)
            .setUserInfo(userInfo)
            .setFeatureFlag("invite.enabled", false)
            .setFeatureFlag("live-streaming.enabled", false)
            .setFeatureFlag("close-captions.enabled", false)
            .build()

        // The view joins with the meeting id as the room name, so both sides of a call meet in the
        // same room only if they share that id.
        view?.join(options)

        // Register Broadcast Receiver
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(
                onDeclineCall,
                IntentFilter(CallStatusType.DECLINED.name)
            )
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(
                onAnswerCall,
                IntentFilter(CallStatusType.ANSWERED.name)
            )
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(onEndedCall, IntentFilter(CallStatusType.ENDED.name))

        answers = arrayListOf()
    }

    private fun initListeners() {
        view?.setListener(object : JitsiMeetViewListener {
            override fun onConferenceJoined(data: Map<String, Any>?) {
                Timber.d("onConferenceJoined")
                if (!isIncoming) {
                    // Runs for 60 000 ms; the 1 000 ms ticks do nothing. On finish it reports not
                    // reachable only if no answer broadcast has set isOpponentJoined.
                    countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
                        override fun onTick(millisUntilFinished: Long) {}
                        override fun onFinish() {
                            if (!isOpponentJoined) {
                                apiCallForNotReachable()
                            }
                        }

                    }.start()
                }
            }

            override fun onConferenceTerminated(data: Map<String, Any>?) {
                // With isEndedByMe still true, no broadcast or not-reachable result came first, so
                // this side hung up and must report ENDED. Otherwise the call was ended for us:
                // for example, after an ENDED broadcast carrying duration_flag "true",
                // opponentDurationFlag is true and endProcess offers feedback.
                if (isEndedByMe) {
                    isEndedInitiatedByMe = true
                    apiCallToEndTheCall()
                } else {
                    if (opponentDurationFlag) {
                        endProcess()
                    } else {
                        dismissScreen()
                    }
                }
            }

            override fun onConferenceWillJoin(data: Map<String, Any>?) {
                Timber.d("onConferenceWillJoin")
            }
        })
    }

    private fun apiCallForNotReachable() {
        // Without a network the report is skipped and the conference stays open, because the timer
        // has already fired and will not retry.
        if (!mNetworkUtils.isConnected()) {
            showError(getString(R.string.internet_not_available))
            return
        }

        mCompositeSubscription.add(mApiManager.callCallFeatureApi(
            CallStatusType.NOT_REACHABLE.statusID, meetingID, callFromMemberID, meetingConductID
        )
            .subscribe(object : Observer<CallFeatureResponse> {
                override fun onCompleted() {
                    // Clearing isEndedByMe before leaving makes the termination callback close the
                    // screen instead of reporting ENDED for a call that never connected.
                    countDownTimer = null
                    isEndedByMe = false
                    view?.leave()
                    showAlert("Not Reachable.")
                }

                override fun onError(exception: Throwable) {
                    handleApiError(exception)
                }

                override fun onNext(response: CallFeatureResponse?) {}
            })
        )
    }

    fun apiCallToEndTheCall() {
        // The conference has already ended on this side, so every way out closes the screen.
        if (!mNetworkUtils.isConnected()) {
            showError(getString(R.string.internet_not_available))
            leaveRoom(false)
            return
        }

        mCompositeSubscription.add(mApiManager.callCallFeatureApi(
            CallStatusType.ENDED.statusID, meetingID, callFromMemberID, meetingConductID
        )
            .subscribe(object : Observer<CallFeatureResponse> {
                override fun onCompleted() {}

                override fun onError(exception: Throwable) {
                    handleApiError(exception)
                    leaveRoom(false)
                }

                override fun onNext(response: CallFeatureResponse?) {
                    if (response != null) {
                        // Only status 200 can ask for feedback. A missing data block counts as
                        // durationFlag false, so no feedback is asked.
                        if (response.status == ApiConfig.ResponseCodes.SUCCESS.toLong()) {
                            leaveRoom(response.data?.durationFlag ?: false)
                        } else {
                            leaveRoom(false)
                        }
                    }
                }
            })
        )
    }

    private fun leaveRoom(durationFlag: Boolean) {
        // The timer is cancelled on every exit so a late onFinish cannot report not reachable
        // after the call is over.
        countDownTimer?.cancel()
        countDownTimer = null
        // When this side hung up, the conference has already ended, so the screen closes here,
        // through feedback only if durationFlag is true. In every other case the view is asked to
        // leave, and the conference listener decides what follows.
        if (isEndedByMe) {
            if (durationFlag)
                endProcess()
            else
                dismissScreen()
        } else
            view?.leave()
    }

    fun endProcess() {
        // Feedback is asked only when the intent supplied questions; the dialog finishes the
        // activity once its listener is told the answers were submitted, and an empty list
        // finishes at once.
        if (questions.isNotEmpty()) {
            FeedbackQuestionsDialog(
                    mPrefUtils.getInteger("member_id").toLong(),
                    meetingID,
                    questions,
                    answers,
                    object : OnFeedbackAnswerSubmittedListener {
                        override fun onFeedbackAnswerSubmitted() {
                            dismissScreen()
                        }
                    }
            ).show(supportFragmentManager, FeedbackQuestionsDialog::class.java.name)
        } else {
            dismissScreen()
        }
    }

    fun dismissScreen() {
        finish()
    }

    private val onEndedCall = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {

            isEndedByMe = false
            // If this side already began hanging up, the local path is reporting ENDED and will
            // close the screen, so leaveRoom is skipped here; the alert is shown either way.
            if (!isEndedInitiatedByMe) {
                // Only the exact string "true" counts; a missing extra or any other value gives
                // false, so no feedback is shown.
                opponentDurationFlag = intent?.getStringExtra("duration_flag") == "true"
                leaveRoom(intent?.getStringExtra("duration_flag") == "true")
            }
            showAlert("Conference Ended.")

        }
    }

    private val onDeclineCall = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            this@BNIMeetingCallActivity.isEndedByMe = false
            // A declined call never offers feedback, so the flag is forced false before leaving.
            opponentDurationFlag = false
            leaveRoom(false)
            showAlert("Conference Decline.")
        }
    }

    private val onAnswerCall = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Marking the opponent as joined also stops a timer that has already finished from
            // reporting not reachable.
            isOpponentJoined = true
            countDownTimer?.cancel()
            countDownTimer = null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        JitsiMeetActivityDelegate.onActivityResult(this, requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        JitsiMeetActivityDelegate.onHostResume(this)
    }

    override fun onStop() {
        super.onStop()
        // The Jitsi host is paused in onStop rather than onPause, so the conference keeps running
        // while the activity is only partly hidden.
        JitsiMeetActivityDelegate.onHostPause(this)
    }

    override fun requestPermissions(
        permissions: Array<String>, requestCode: Int,
        listener: PermissionListener
    ) {
        JitsiMeetActivityDelegate.requestPermissions(this, permissions, requestCode, listener)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        JitsiMeetActivityDelegate.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults
        )
    }

    override fun onBackPressed() {
        // super is not called, so the back button goes to the conference view and does not finish
        // the activity directly.
        JitsiMeetActivityDelegate.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view is disposed and nulled before the receivers are removed, and the Jitsi host is
        // destroyed last.
        view?.dispose()
        view = null

        // Unregister Broadcast Receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onDeclineCall)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onAnswerCall)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onEndedCall)

        JitsiMeetActivityDelegate.onHostDestroy(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Bypass lockscreen for API>=27
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            (getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager)
                    .requestDismissKeyguard(this, null)
        } else {
            window.addFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }
    }

    override fun onNewIntent(intent: Intent?) {
        JitsiMeetActivityDelegate.onNewIntent(intent)
        super.onNewIntent(intent)
    }
}
