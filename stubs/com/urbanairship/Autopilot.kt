// Stand-in for Airship's SDK (com.urbanairship), which no registry here serves: only the members
// the app calls, written from its callers.
package com.urbanairship

import android.content.Context

/** The app's hooks into take-off: its config, and a call once Airship is ready. */
abstract class Autopilot {
    open fun createAirshipConfigOptions(context: Context): AirshipConfigOptions? = null

    open fun onAirshipReady(airship: UAirship) {}
}
