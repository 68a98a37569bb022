/*
 * Logs a "timeout" analytics event carrying the timed-out step's name.
 */
package com.galritia.utils

import android.os.Bundle

object AnalyticsTimeout {
    @JvmStatic fun logTimeout(name: String) {
        AnalyticsTracker.logEvent("timeout", Bundle().apply { putString("name", name) })
    }
}
