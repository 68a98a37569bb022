/*
 * Handles a push-notification action broadcast. It dismisses the notification by its id and, only
 * when asked, starts PushNotificationActivity in a new, cleared task with the notification's
 * extras passed on.
 */
package com.galritia.galritia

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.galritia.service.GSLogger

class PushNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val data = intent.extras
        if(data == null) {
            GSLogger.warning("Unable to process push notification action. Cause: Data is null")
            return
        }
        // getInt returns 0 when the key is missing, so notification id 0 is cancelled in that
        // case.
        val notificationId = data.getInt("notificationId")
        val appLaunch = data.getString("appLaunch")
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(notificationId)

        // Only the exact string "true" launches the app. Otherwise the notification is just
        // dismissed.
        if (appLaunch == "true") {
            val countryCode = data.getString("countryCodePushNote")
            val userId = data.getString("userIdPushNote")
            val simId = data.getString("simIDPushNote")
            val category = data.getString("categoryPushNote")
            val pushMessageId = data.getString("pushMessageId")
            val appIntent = Intent(context, PushNotificationActivity::class.java)
            // Starting an activity from a receiver's context requires FLAG_ACTIVITY_NEW_TASK.
            // CLEAR_TASK clears the existing task.
            appIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            appIntent.putExtra("simIDPushNote", simId)
            appIntent.putExtra("userIdPushNote", userId)
            appIntent.putExtra("countryCodePushNote", countryCode)
            appIntent.putExtra("categoryPushNote", category)
            // pushMessageId is added only when present. The other four extras are passed on even
            // when null.
            if (pushMessageId != null) {
                appIntent.putExtra("pushMessageId", pushMessageId)
            }
            context.startActivity(appIntent)
        }
    }
}
