package com.galritia.utils

import android.content.Context
import android.location.Location
import android.os.Handler
import com.galritia.sdk.GSDataSet
import org.json.JSONObject

/** Turns location fixes into data sets and keeps the last one. */
object LocationDataHandler {
    private var handler: Handler? = null

    /** Hands the fix's latitude, longitude, accuracy and time to onData on the main thread. */
    @JvmStatic fun processLocation(context: Context, location: Location, onData: (GSDataSet) -> Unit) {
        val dataSet = GSDataSet()
        // Latitude and longitude are in degrees, and time is in milliseconds since the epoch.
        dataSet["latitude"] = location.latitude
        dataSet["longitude"] = location.longitude
        dataSet["accuracy"] = location.accuracy
        dataSet["time"] = location.time
        // The handler is made once and reused, so cancel can drop every fix still queued on it.
        val mainHandler = handler ?: Handler(context.mainLooper).also { handler = it }
        mainHandler.post { onData(dataSet) }
    }

    /** Keeps the fix as the last known location. */
    @JvmStatic fun saveLocation(dataSet: GSDataSet) {
        // Each save replaces the last. The whole set is kept as one JSON object text.
        AppContextHolder.prefs("location_data").edit()
            .putString("lastLocation", JSONObject(dataSet as Map<*, *>).toString()).apply()
    }

    /** Drops fixes not yet handed on. */
    @JvmStatic fun cancel() {
        // Does nothing before the first fix. Fixes already handed to onData are not undone.
        handler?.removeCallbacksAndMessages(null)
    }
}
