package com.galritia.galritia

import android.app.Application
import com.galritia.urbanairship.GSAirshipAutoPilot
import com.galritia.utils.AppContextHolder
import com.urbanairship.UAirship

/** The app's start: the app context for the code that reads it, then Airship's take-off. */
class GSApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Set before take-off, so code that reads AppContextHolder during take-off already finds a
        // context.
        AppContextHolder.init(this)
        UAirship.takeOff(this, GSAirshipAutoPilot())
    }
}
