package geocoder

import android.content.Context
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap

// TODO(helper): stub for the build
class Geocoder(private val context: Context) {
    fun geocodeAddress(address: String?, promise: Promise) { TODO() }
    fun geocodePosition(position: ReadableMap, promise: Promise?) { TODO() }
}
