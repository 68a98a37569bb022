package com.galritia.uiutils

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.telephony.euicc.EuiccManager
import com.galritia.service.GSLogger

/**
 * The subscription reads need the phone-state permission; the lint warning is suppressed for the
 * whole object.
 */
@SuppressLint("MissingPermission")
object SubscriptionUtils {
    private const val ACTION_DISPLAY_NAME = "com.galritia.uiutils.SubscriptionUtils.DISPLAY_NAME"

    /**
     * Null when the device lacks the service; callers then get an empty list or false.
     */
    private fun subscriptionManager(context: Context) = context.getSystemService(SubscriptionManager::class.java)

    /** The active subscriptions, one for each SIM slot in use. */
    @JvmStatic fun getSubscriptions(context: Context): List<SubscriptionInfo> =
        subscriptionManager(context)?.activeSubscriptionInfoList ?: emptyList()

    /** Whether the subscription is one of this app's: one the app can manage. */
    @JvmStatic fun isOwnSubscription(context: Context, subscriptionId: Int): Boolean =
        subscriptionManager(context)?.accessibleSubscriptionInfoList
            ?.any { it.subscriptionId == subscriptionId } == true

    /** Asks the eUICC to rename the subscription; its answer is not waited for. */
    @JvmStatic fun setDisplayName(context: Context, subscriptionId: Int, name: String) {
        GSLogger.info("setDisplayName: subscriptionId: $subscriptionId, name: $name", "SubscriptionUtils")
        // The subscription id is the request code, so each subscription gets its own pending
        // intent instead of replacing another's. The package keeps the broadcast inside the app.
        val callback = PendingIntent.getBroadcast(
            context, subscriptionId, Intent(ACTION_DISPLAY_NAME).setPackage(context.packageName),
            PendingIntent.FLAG_IMMUTABLE
        )
        // Without an EuiccManager the rename is skipped without any error.
        context.getSystemService(EuiccManager::class.java)
            ?.updateSubscriptionNickname(subscriptionId, name, callback)
    }
}
