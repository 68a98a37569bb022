package com.galritia.uiutils

import android.content.Context
import android.telephony.SubscriptionInfo

// TODO(helper): stub for the build
object SubscriptionUtils {
    @JvmStatic fun getSubscriptions(context: Context): List<SubscriptionInfo> = TODO()
    @JvmStatic fun isOwnSubscription(context: Context, subscriptionId: Int): Boolean = TODO()
    @JvmStatic fun setDisplayName(context: Context, subscriptionId: Int, name: String) { TODO() }
}
