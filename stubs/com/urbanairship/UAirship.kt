// Stand-in for Airship's SDK (com.urbanairship), which no registry here serves: only the members
// the app calls, written from its callers.
package com.urbanairship

import android.app.Application
import com.urbanairship.channel.AirshipChannel
import com.urbanairship.push.PushManager

/** The taken-off SDK: its config, channel, push manager and privacy manager. */
class UAirship private constructor(val configOptions: AirshipConfigOptions?) {
    val channel = AirshipChannel()
    val pushManager = PushManager()
    val privacyManager = PrivacyManager()

    companion object {
        private var instance: UAirship? = null

        /** Takes off once with the autopilot's config, creates the channel and tells the autopilot. */
        @JvmStatic fun takeOff(application: Application, autopilot: Autopilot) {
            // Every takeOff replaces the instance, unlike Airship, which ignores repeats.
            val airship = UAirship(autopilot.createAirshipConfigOptions(application))
            instance = airship
            autopilot.onAirshipReady(airship)
            airship.channel.create()
        }

        @JvmStatic fun shared(): UAirship = instance ?: throw IllegalStateException("Take off must be called first")
    }
}
