package com.galritia.galritia

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.galritia.sdk.GSSdkProvider
import com.galritia.utils.NotificationLaunchInfo
import com.galritia.utils.UserUtils

/**
 * The landing for an opened push: records the launch and restarts the task into the home when
 * signed in, else into the login screen. A push for another user than the signed-in one records
 * nothing and opens the login screen.
 */
class PushNotificationActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Kotlin's == on strings: a push without a user id matches only when no user id is stored
        // either.
        val forThisUser = intent.getStringExtra("userIdPushNote") == UserUtils.getUserId()
        if (forThisUser) {
            NotificationLaunchInfo.setFromNotification(true.toString())
            NotificationLaunchInfo.setCategory(intent.getStringExtra("categoryPushNote"))
            NotificationLaunchInfo.setValue(intent.getStringExtra("pushMessageId"))
            NotificationLaunchInfo.setSimId(intent.getStringExtra("simIDPushNote"))
        }

        // A signed-out user goes to login even for their own push, though the launch info was
        // recorded.
        val next = if (forThisUser && GSSdkProvider.getInstance().isLoggedIn()) {
            Intent(this, MainActivity::class.java)
        } else {
            Intent(this, GSLoginActivity::class.java).putExtra("view", "login")
        }
        // CLEAR_TASK only works with NEW_TASK; together they drop the old back stack, leaving the
        // started screen alone in its task.
        next.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(next)
        // Finished at once: this activity shows nothing itself.
        finish()
    }
}
