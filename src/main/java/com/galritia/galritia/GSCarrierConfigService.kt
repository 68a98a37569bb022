/*
 * Supplies carrier configuration to the telephony framework. Each onLoadConfig call builds a new
 * bundle that turns VoLTE on, turns VoLTE TTY off and sets one integer under a raw string key,
 * then logs the bundle and returns it.
 */
package com.galritia.galritia

import android.os.PersistableBundle
import android.service.carrier.CarrierIdentifier
import android.service.carrier.CarrierService
import android.telephony.CarrierConfigManager
import com.galritia.service.GSLogger

class GSCarrierConfigService : CarrierService() {
    init {
        GSLogger.logInfo("Service created", "GSCarrierConfigService")
    }
    /**
     * The carrier identifier is never read, so every carrier gets the same three values.
     */
    override fun onLoadConfig(id: CarrierIdentifier): PersistableBundle {

        val configBundle = PersistableBundle()
        // Enable VoLTE, without TTY support
        configBundle.putBoolean(CarrierConfigManager.KEY_CARRIER_VOLTE_AVAILABLE_BOOL, true)
        configBundle.putBoolean(CarrierConfigManager.KEY_CARRIER_VOLTE_TTY_SUPPORTED_BOOL, false)

        configBundle.putInt("volte_replacement_rat_int", 6)

        GSLogger.logInfo("Config:" + configBundle, "GSCarrierConfigService")

        return configBundle
    }
}
