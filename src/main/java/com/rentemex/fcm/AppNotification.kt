/*
 * Receives Firebase Cloud Messaging callbacks. It stores each new registration token in
 * preferences and turns incoming messages into either a system notification or a call event.
 * onMessageReceived checks the data map first: it tries a JSON coupon payload, then plain title
 * and message keys, then a call status keyed by meeting_url. It falls back to the notification
 * payload only when the data map is empty. Every notification path ends in sendNotification, which
 * builds a notification that opens MainActivity. Call statuses either launch IncomingCallActivity
 * or are rebroadcast locally so that screens already showing a call can react.
 */
package com.rentemex.fcm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.rentemex.R
import com.rentemex.activities.IncomingCallActivity
import com.rentemex.activities.MainActivity
import com.rentemex.type.CallStatusType
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.library.General
import com.library.util.preference.PrefUtils
import org.json.JSONObject
import timber.log.Timber

class AppNotification : FirebaseMessagingService() {

    /**
     * Preference store shared with the rest of the app through the application component;
     * onNewToken writes the token into it.
     */
    private val mPrefUtils: PrefUtils = General.getInstance().appComponent.providePrefUtils()
    private val mGson: Gson = General.getInstance().appComponent.provideGson()

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Saved under the key firebase_token, overwriting any earlier value, so whoever reads that
        // key gets the latest token.
        mPrefUtils.setString("firebase_token", token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        Timber.e("message" + remoteMessage.data.toString())

        val data: Map<String, String> = remoteMessage.data

        // The data map takes priority: when it has any entries, the notification payload is
        // ignored even if one was sent.
        if (data.isNotEmpty()) {

            Timber.e("Message dataCoupon payload: " + remoteMessage.data)

            if (data.containsKey("dataCoupon")) {
                try {
                    // The value is a JSON string; a missing or malformed value throws and is
                    // caught below, after which processing falls through to the plain title check.
                    val dataCoupon = JSONObject(data["dataCoupon"])
                    if (dataCoupon.has("title") && dataCoupon.has("message")) {
                        val title = dataCoupon.getString("title")
                        val message = dataCoupon.getString("message")
                        sendNotification(title, message)
                        // Returning here skips the title and meeting_url checks, so a coupon
                        // message yields exactly one notification.
                        return
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            // This check does not exclude the call check below: a message carrying both title and
            // meeting_url shows a notification and also handles the call status.
            if (data.containsKey("title")) {
                try {
                    val title = data["title"]
                    val message = data["message"]
                    // A title without a message, or a message without a title, produces no
                    // notification.
                    if (title != null && message != null) {
                        sendNotification(title, message)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            if (data.containsKey("meeting_url")){
                val statusResult = data["status"]
                Timber.d("Call PushPUSH: "+statusResult)
                // Matching is case-insensitive against the enum constant names, so ringing or
                // Ringing both match RINGING; a missing status is null and matches no branch, as
                // does any unknown value, leaving the call part of the message ignored.
                if (statusResult.equals(CallStatusType.RINGING.name,true)) {
                    val intent = Intent(this, IncomingCallActivity::class.java)
                    // A service has no activity task of its own, so the new-task flag is required
                    // to start an activity from here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // The whole message, converted to intent extras, is handed on so the call
                    // screen can read its data fields.
                    intent.putExtras(remoteMessage.toIntent())
                    startActivity(intent)
                } else if (statusResult.equals(CallStatusType.ANSWERED.name, true)) {
                    // The broadcast action is the enum name itself, so receivers must register for
                    // the same CallStatusType name; delivery stays within this app process.
                    val intent = Intent(CallStatusType.ANSWERED.name)
                    intent.putExtras(remoteMessage.toIntent())
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                } else if (statusResult.equals(CallStatusType.DECLINED.name, true)) {
                    val intent = Intent(CallStatusType.DECLINED.name)
                    intent.putExtras(remoteMessage.toIntent())
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                } else if (statusResult.equals(CallStatusType.NOT_REACHABLE.name, true)) {
                    val intent = Intent(CallStatusType.NOT_REACHABLE.name)
                    intent.putExtras(remoteMessage.toIntent())
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                } else if (statusResult.equals(CallStatusType.ENDED.name, true)) {
                    val intent = Intent(CallStatusType.ENDED.name)
                    intent.putExtras(remoteMessage.toIntent())
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                }
            }



        } else if (remoteMessage.notification != null) {
            try {
                val title = remoteMessage.notification!!.title
                val message = remoteMessage.notification!!.body
                if (title != null && message != null) {
                    sendNotification(title, message)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }


    }

    /**
     * Every branch posts with notification id 0, so a new notification replaces the one this
     * service posted before rather than stacking beside it.
     */
    private fun sendNotification(messageTitle: String, messageBody: String) {
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // Request code 0 with FLAG_ONE_SHOT lets the tap intent fire once; CLEAR_TOP brings an
        // existing MainActivity forward by dropping the activities above it.
        val pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT)

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // From Android O a notification must belong to a channel, and the sound is set on the
        // channel instead of on the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val channel: NotificationChannel
            val channelId = "default"
            val channelName = getString(R.string.title_notification)
            val channelDescription = getString(R.string.check_notification)
            val importance = NotificationManager.IMPORTANCE_DEFAULT

            // The channel id is fixed as default; creating a channel that already exists changes
            // nothing beyond its name and description, so repeating this on every message keeps a
            // single channel.
            channel = NotificationChannel(channelId, channelName, importance)
            channel.description = channelDescription
            channel.setSound(defaultSoundUri, null)

            val notification =
                Notification.Builder(this, channelId)
                    .setSmallIcon(R.drawable.logo)
                    .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.drawable.logo))
                    .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .setContentTitle(messageTitle)
                    .setContentText(messageBody)
                    .setStyle(Notification.BigTextStyle().bigText(messageBody))
                    .setChannelId(channelId)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build()

            // The channel has to exist before notify, because on O and later the system drops
            // notifications posted to an unknown channel.
            notificationManager.createNotificationChannel(channel)

            notificationManager.notify(0, notification)


        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val notificationBuilder = NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.logo)
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.logo))
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setStyle(NotificationCompat.BigTextStyle())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)


            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())


        } else {
            val notificationBuilder = NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.logo)
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.logo))
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setStyle(NotificationCompat.BigTextStyle())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)


            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
        }


    }
}
