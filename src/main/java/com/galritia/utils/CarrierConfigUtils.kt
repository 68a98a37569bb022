package com.galritia.utils

import android.content.Context
import android.telephony.CarrierConfigManager
import com.galritia.service.GSLogger

object CarrierConfigUtils {
    /** Asks the platform to load and apply the carrier config of the subscription again. */
    @JvmStatic fun applyCarrierConfig(context: Context, slot: Int, subscriptionId: Int) {
        GSLogger.info("applyCarrierConfig: slot: $slot, subscriptionId: $subscriptionId", "CarrierConfigUtils")
        context.getSystemService(CarrierConfigManager::class.java)?.notifyConfigChangedForSubId(subscriptionId)
    }
}
