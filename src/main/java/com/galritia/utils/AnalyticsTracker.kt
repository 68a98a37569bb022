/*
 * Each call fetches the Firebase Analytics instance for the held application context. Before
 * AppContextHolder.init runs, that context is null, so every event and user property is silently
 * dropped.
 */
package com.galritia.utils

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/** Analytics events and user properties, through Firebase Analytics. */
object AnalyticsTracker {
    private fun analytics(): FirebaseAnalytics? = AppContextHolder.getAppContext()?.let { FirebaseAnalytics.getInstance(it) }

    /**
     * JvmOverloads gives Java callers a one-argument form that sends the event with no parameters.
     */
    @JvmStatic @JvmOverloads fun logEvent(name: String, params: Bundle? = null) {
        analytics()?.logEvent(name, params)
    }

    @JvmStatic fun setAppVersion(version: String) {
        analytics()?.setUserProperty("app_version", version)
    }

    @JvmStatic fun setPartnerCode(partnerCode: String) {
        analytics()?.setUserProperty("partner_code", partnerCode)
    }

    @JvmStatic fun trackVersionChange(version: String) {
        logEvent("version_change", Bundle().apply { putString("version", version) })
    }

    @JvmStatic fun trackDeepLink(deepLink: String) {
        logEvent("deep_link", Bundle().apply { putString("link", deepLink) })
    }
}
