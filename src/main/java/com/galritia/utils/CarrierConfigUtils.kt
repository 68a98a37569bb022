package com.galritia.utils

import android.content.Context
import android.service.carrier.CarrierIdentifier
import android.telephony.CarrierConfigManager
import com.galritia.galritia.GSCarrierConfigService
import com.galritia.service.GSLogger

object CarrierConfigUtils {
    /**
     * Asks the platform to load and apply the carrier config of the subscription again, while its
     * current config does not yet hold what GSCarrierConfigService gives. The platform answers each
     * reload with another CARRIER_CONFIG_CHANGED; once the config is applied, that one changes nothing.
     */
    @JvmStatic fun applyCarrierConfig(context: Context, slot: Int, subscriptionId: Int) {
        GSLogger.info("applyCarrierConfig: slot: $slot, subscriptionId: $subscriptionId", "CarrierConfigUtils")
        // Without a CarrierConfigManager no reload is asked for.
        val manager = context.getSystemService(CarrierConfigManager::class.java) ?: return
        val wanted = GSCarrierConfigService().onLoadConfig(CarrierIdentifier("", "", null, null, null, null))
        val current = manager.getConfigForSubId(subscriptionId)
        // A missing current config counts as differing. Only keys in the wanted config are
        // compared, so extra keys in the current config never trigger a reload. Without this check
        // every reload would ask for another.
        if (current == null || wanted.keySet().any { current.get(it) != wanted.get(it) }) {
            manager.notifyConfigChangedForSubId(subscriptionId)
        }
    }
}
