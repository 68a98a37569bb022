/*
 * Logs a data set as an analytics event, converting its values into Bundle parameters.
 */
package com.galritia.utils

import android.os.Bundle
import com.galritia.sdk.GSDataSet

object EventLogger {
    /** Logs the event with the data set's values as its parameters. */
    @JvmStatic fun logEvent(name: String, dataSet: GSDataSet) {
        val params = Bundle()
        for ((key, value) in dataSet) {
            // Int, Long, Double and Boolean keep their types, null values are dropped, and
            // anything else goes as its toString text.
            when (value) {
                is Int -> params.putInt(key, value)
                is Long -> params.putLong(key, value)
                is Double -> params.putDouble(key, value)
                is Boolean -> params.putBoolean(key, value)
                null -> {}
                else -> params.putString(key, value.toString())
            }
        }
        AnalyticsTracker.logEvent(name, params)
    }
}
