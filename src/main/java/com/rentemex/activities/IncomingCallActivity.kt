/*
 * Shows a full-screen incoming call prompt that plays the default ringtone and sends the user's
 * answer or decline to the server. onCreate runs init, which reads the call details from the
 * launching Intent, starts the ringtone, registers a local broadcast receiver and loads the stored
 * booked slots, then fills the views and wires the two buttons. Answering or declining stops the
 * ringtone and posts the chosen status through mApiManager. A successful answer opens
 * BNIMeetingCallActivity with the same meeting identifiers, and a successful decline just closes
 * the screen. The player and the receiver are released in onDestroy.
 */
package com.rentemex.activities

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.rentemex.R
import com.rentemex.base.RenteMexBaseActivity
import com.rentemex.type.CallStatusType
import com.rentemex.type.SlotType
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.library.api.ApiConfig
import com.library.api.response.callFeature.CallFeatureResponse
import com.library.api.response.callFeature.Question
import com.library.api.response.slots.MemberSlotsResponse
import com.library.api.response.slots.TimeSlot

import kotlinx.android.synthetic.main.activity_incoming_call.*

import rx.Observer

import timber.log.Timber

@Suppress("NestedLambdaShadowedImplicitParameter")
class IncomingCallActivity : RenteMexBaseActivity(), View.OnClickListener {

    /**
     * Filled from Intent extras in getDataFromIntent before any other step reads them; a missing
     * extra becomes an empty string, so these lateinit fields are always set.
     */
    private lateinit var meetingURL: String
    private lateinit var meetingConductID: String
    private lateinit var memberId: String
    private lateinit var memberDisplayName: String
    /**
     * Created in playRingtone; stopped by onPause, by both buttons and by the end-call receiver,
     * and released and cleared only in onDestroy.
     */
    private var player: MediaPlayer? = null
    private var status: String? = ""
    /**
     * Holds only slots whose status matches SlotType.BOOKED, and is used to find the caller's
     * profile picture.
     */
    private var timeSlots = arrayListOf<TimeSlot>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_incoming_call)
        init()
    }

    /**
     * The order matters: initComponents fills timeSlots, so initViews must run after it or the
     * profile lookup would always see an empty list.
     */
    private fun init() {
        getDataFromIntent()
        initComponents()
        initViews()
        initListeners()
    }

    private fun getDataFromIntent() {
        meetingURL = intent.getStringExtra("meeting_url") ?: ""
        meetingConductID = intent.getStringExtra("meeting_conduct_id") ?: ""
        memberId = intent.getStringExtra("member_id") ?: ""
        memberDisplayName = intent.getStringExtra("member_display_name") ?: ""
        status = intent.getStringExtra("status") ?: ""
    }

    private fun initViews() {
        tvName.text = "$memberDisplayName is calling you."

        // Matches slots by meeting URL; if several match, the first one's opponent picture is
        // shown, and with no match the image view keeps its layout default.
        val slotDataList = timeSlots.filter { it.meeting_url == meetingURL }
        if (slotDataList.isNotEmpty()) {
            val slotData = slotDataList.first()
            Glide.with(this)
                .load(slotData.opp_profile_url)
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.profile_bigger_placeholder)
                .into(iv_profile_image)
        }
    }

    private fun initComponents() {
        playRingtone()
        LocalBroadcastManager.getInstance(this).registerReceiver(
            onEndedCall, IntentFilter(CallStatusType.NOT_REACHABLE.name)
        )
        getStoredTimeSlots()
    }

    override fun onPause() {
        player?.stop()
        super.onPause()
    }

    /**
     * Loops the user's default phone ringtone with ringtone audio attributes; a failure while
     * setting the source, preparing or starting is only logged, so the screen still appears, just
     * silently.
     */
    private fun playRingtone() {
        player = MediaPlayer()
        val attributes =
            AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .setContentType(
                    AudioAttributes.CONTENT_TYPE_SONIFICATION
                ).build()
        player?.setAudioAttributes(attributes)

        val ringtoneUri =
            RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE)
        try {
            player?.setDataSource(this, ringtoneUri)
            player?.isLooping = true
            player?.prepare()
            player?.start()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Reads the cached slots response saved under "slots_data"; if nothing is stored or any level
     * of it is null, timeSlots stays empty.
     */
    private fun getStoredTimeSlots() {
        val slotsResponse: MemberSlotsResponse? =
            mPrefUtils.getObject("slots_data", MemberSlotsResponse::class.java)
        slotsResponse?.data?.time_slots?.filter { it.status == SlotType.BOOKED.status }
            ?.let {
                timeSlots.addAll(
                    it
                )
            }
    }

    /**
     * Registered for the action named after CallStatusType.NOT_REACHABLE; any such local broadcast
     * stops the ring, closes this screen and shows the ended-call message.
     */
    private val onEndedCall = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            player?.stop()
            finish()
            showAlert("Conference has been ended by the opponent.")
        }
    }

    private fun initListeners() {
        btnDecline.setOnClickListener(this)
        btnAnswer.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when {
            v === btnDecline -> {
                player?.stop()
                apiCallForActionTheCall(
                    CallStatusType.DECLINED,
                )
            }
            v === btnAnswer -> {
                player?.stop()
                apiCallForActionTheCall(
                    CallStatusType.ANSWERED,
                )
            }
        }
    }

    /**
     * Without a connection it shows an error and returns, leaving the ringtone stopped but the
     * screen open so the user can tap again. Otherwise the loader is hidden in both onNext and
     * onError. Only a response status equal to SUCCESS acts: ANSWERED passes meetingURL as
     * "meeting_id" plus the questions list, or an empty list when the response has none, and
     * DECLINED simply finishes. Any other status leaves the screen as it is.
     */
    private fun apiCallForActionTheCall(
        action: CallStatusType
    ) {
        if (!mNetworkUtils.isConnected) {
            showError(getString(R.string.internet_not_available))
            return
        }

        showLoader()
        val subscription =
            mApiManager.callCallFeatureApi(action.statusID, meetingURL, memberId, meetingConductID)
                .subscribe(object : Observer<CallFeatureResponse> {
                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable?) {
                        hideLoader()
                        handleApiError(e!!)
                    }

                    override fun onNext(response: CallFeatureResponse) {
                        hideLoader()
                        if (response.status == ApiConfig.ResponseCodes.SUCCESS.toLong()) {
                            when (action) {
                                CallStatusType.ANSWERED -> {
                                    var questions = arrayListOf<Question>()
                                    if (response.data?.questions != null) {
                                        questions = response.data?.questions!!
                                    }
                                    startActivity(
                                        Intent(
                                            this@IncomingCallActivity,
                                            BNIMeetingCallActivity::class.java
                                        ).putExtra("meeting_id", meetingURL)
                                            .putExtra("member_id", memberId)
                                            .putExtra(
                                                "meeting_conduct_id",
                                                meetingConductID
                                            )
                                            .putExtra("is_incoming", true)
                                            .putParcelableArrayListExtra(
                                                "questions",
                                                questions
                                            )
                                    )
                                    finish()
                                }
                                CallStatusType.DECLINED -> {
                                    finish()
                                }
                                else -> {
                                    /*
                                     * No need to perform any action
                                     * */
                                }
                            }
                        }

                    }
                })

        // Tracked in mCompositeSubscription alongside the activity's other requests.
        mCompositeSubscription.add(subscription)

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // On API 27 and later the activity-level calls are used; on older versions, for example
        // API 26, the four window flags show the screen over the lock screen, keep it on, turn it
        // on and dismiss the keyguard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            keyguardManager.requestDismissKeyguard(this@IncomingCallActivity, null)
        } else {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }
    }

    /**
     * Unregisters the receiver registered in initComponents; player is set to null so any later
     * stop call becomes a no-op.
     */
    override fun onDestroy() {
        player?.release()
        player = null
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onEndedCall)
        super.onDestroy()
    }

    /**
     * Back is ignored, so the prompt can only be left by answering, declining or the end-call
     * broadcast.
     */
    override fun onBackPressed() {
        // No need to perform the onBackPressed()
    }

}
