/*
 * Configures the Airship SDK once it is ready. One AirshipEventListener is registered for push
 * token, notification status, notification and channel events, and a separate AirshipPushListener
 * receives push callbacks. Channel creation and tag registration are switched on. A fixed set of
 * privacy feature flags is then enabled or disabled as one group. The config options come from
 * AirshipConfigFactory.
 */
package com.galritia.urbanairship

import android.content.Context
import com.galritia.service.GSLogger
import com.urbanairship.AirshipConfigOptions
import com.urbanairship.Autopilot
import com.urbanairship.UAirship
import airship.AirshipConfigFactory
import airship.AirshipEventListener
import airship.AirshipPushListener

class GSAirshipAutoPilot : Autopilot() {
    override fun onAirshipReady(airship: UAirship) {
        super.onAirshipReady(airship)

        /**
         * Shared listener, registered with the push manager and the channel.
         */
        val airshipEventListener = AirshipEventListener()

        val pushManager = airship.pushManager
        pushManager.addPushTokenListener(airshipEventListener)
        pushManager.addNotificationStatusListener(airshipEventListener)
        // Unlike the add calls above, this is a setter, so it replaces any notification listener
        // already held by the push manager.
        pushManager.setNotificationListener(airshipEventListener)

        /**
         * Initialize UA push listener.
         */
        val airshipPushListener = AirshipPushListener()

        pushManager.addPushListener(airshipPushListener)

        /** Channel setup; the shared listener also gets the channel events. */
        val channel = airship.channel

        channel.enableChannelCreation()
        channel.setChannelTagRegistrationEnabled(true)
        channel.addChannelListener(airshipEventListener)

        // Feature flags that are enabled or disabled together below
        val featureList = mutableListOf<Int>()
        featureList.add(4)
        featureList.add(2)
        featureList.add(64)
        featureList.add(32)
        featureList.add(16)
        featureList.add(1)

        val isDisableSDK: Boolean = "null".equals("true", ignoreCase = true)
        if (isDisableSDK) {
            GSLogger.log("Disabling all the airship features", "UALib")
            // The spread operator passes the list as varargs, so both branches act on the same six
            // flags at once.
            airship.privacyManager.disable(*featureList.toIntArray())
        } else {
            airship.privacyManager.enable(*featureList.toIntArray())
        }

    }

    override fun createAirshipConfigOptions(context: Context): AirshipConfigOptions? {
        return AirshipConfigFactory.createConfigOptions()
    }
}
