/*
 * Saves the details of an opened notification in NotificationLogger, marked pending, and then
 * starts either MainActivity or GSWelcomeActivity. MainActivity is chosen only when a pending id
 * is stored and the current user id equals the notification's customer id. The pending mark is
 * cleared whenever the user ids differ. Each target is started with NEW_TASK and CLEAR_TASK, so it
 * replaces the existing task.
 */
package com.galritia.galritia

import android.content.Intent
import android.os.Bundle
import com.galritia.service.GSLogger
import com.galritia.utils.NotificationLogger
import com.galritia.utils.SecurePreferences
import com.galritia.utils.UserUtils

class NotificationActivity : GSBaseActivity() {
    /*
	 * Routes an opened notification to MainActivity or GSWelcomeActivity
	 */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GSLogger.info("Notification Activity Calling")

        val simIDNote = intent.getStringExtra("simIDNote")
        val customerIdNote = intent.getStringExtra("customerIdNote")
        val networkGroupType = intent.getStringExtra("networkGroupType")
        val countryCode = intent.getStringExtra("countryCode")
        // A missing network group id is recorded as -1.
        val networkGroupId = intent.getIntExtra("networkGroupId", -1)
        val category = intent.getStringExtra("category") ?: ""
        val userId = UserUtils.getUserId()

        // Pending is set first and cleared again below only on a user mismatch.
        NotificationLogger.setPending(true)
        NotificationLogger.setCustomerId(customerIdNote)
        NotificationLogger.setSimId(simIDNote)
        NotificationLogger.setNetworkGroupType(networkGroupType)
        NotificationLogger.setCountryCode(countryCode)
        NotificationLogger.setNetworkGroupId(networkGroupId)
        NotificationLogger.setCategory(category)
        if(SecurePreferences.getPendingId().isNotEmpty()) {
            if (userId == customerIdNote) {
                val intent = Intent(this, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
            } else {
                NotificationLogger.setPending(false)
                val intent = Intent(this, GSWelcomeActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
            }

        }else{
            // With no pending id and matching users, pending stays true even though
            // GSWelcomeActivity is opened.
            if (userId != customerIdNote) {
                NotificationLogger.setPending(false)
            }
            val intent = Intent(this, GSWelcomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }
    }
}
