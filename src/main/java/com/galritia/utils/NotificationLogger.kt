/*
 * Keeps the details of an opened plan notification in the Notification_Prefs store, one key per
 * setter. Each setter writes with apply and replaces the last value, and a null string removes its
 * key. It also makes sure the plan channel exists before handing out its id.
 */
package com.galritia.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.galritia.galritia.StringResources

/** The opened plan notification (pending flag, customer, SIM, network group) and its channel. */
object NotificationLogger {
    private const val CHANNEL_ID = "plan_notifications"

    private fun prefs() = AppContextHolder.prefs("Notification_Prefs")

    private fun put(key: String, value: String?) {
        prefs().edit().putString(key, value).apply()
    }

    @JvmStatic fun setPending(pending: Boolean) {
        prefs().edit().putBoolean("pending", pending).apply()
    }

    @JvmStatic fun setCustomerId(customerId: String?) = put("customerId", customerId)

    @JvmStatic fun setSimId(simId: String?) = put("simId", simId)

    @JvmStatic fun setNetworkGroupType(networkGroupType: String?) = put("networkGroupType", networkGroupType)

    @JvmStatic fun setCountryCode(countryCode: String?) = put("countryCode", countryCode)

    /**
     * Stored as an Int, so unlike the string setters this value cannot be cleared with null.
     */
    @JvmStatic fun setNetworkGroupId(networkGroupId: Int) {
        prefs().edit().putInt("networkGroupId", networkGroupId).apply()
    }

    @JvmStatic fun setCategory(category: String?) = put("category", category)

    /** The channel for plan notifications, created on first use. */
    @JvmStatic fun getChannelId(): String {
        val context = AppContextHolder.getAppContext()!!
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating the channel only when missing means its name and importance are fixed on the
        // first call; later calls just return the id.
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(StringResources.plan_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT))
        }
        return CHANNEL_ID
    }
}
