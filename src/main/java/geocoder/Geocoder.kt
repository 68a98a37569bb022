/*
 * Turns an address into positions, or a position into addresses, with android.location.Geocoder,
 * asking for at most MAX_RESULTS each time. On API 33 and up the platform answers asynchronously
 * through listener. Below that, the deprecated blocking calls run inside settle on the calling
 * thread. Both paths shape the addresses with toArray, so callers get the same list either way.
 */
package geocoder

import android.content.Context
import android.location.Address
import android.os.Build
import androidx.annotation.RequiresApi
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap
import java.io.IOException
import android.location.Geocoder as PlatformGeocoder

/**
 * Address to positions and position to addresses through the platform's geocoder. Each call
 * resolves a list of results: position {lat, lng}, formattedAddress, locality, country, countryCode.
 */
class Geocoder(private val context: Context) {

    /**
     * A null or "" address is rejected before a platform geocoder is built.
     */
    fun geocodeAddress(address: String?, promise: Promise) {
        if (address.isNullOrEmpty()) {
            promise.reject("E_INVALID_ADDRESS", "Address is empty")
            return
        }
        val geocoder = PlatformGeocoder(context)
        // From API 33 the lookup reports through a listener instead of returning a list, and the
        // blocking form is deprecated there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocationName(address, MAX_RESULTS, listener(promise))
        } else {
            @Suppress("DEPRECATION")
            settle(promise) { geocoder.getFromLocationName(address, MAX_RESULTS) }
        }
    }

    /**
     * The promise may be null; the lookup still runs then, but its result and any error go
     * nowhere.
     */
    fun geocodePosition(position: ReadableMap, promise: Promise?) {
        if (!position.hasKey("lat") || !position.hasKey("lng")) {
            promise?.reject("E_INVALID_POSITION", "Position needs lat and lng")
            return
        }
        val lat = position.getDouble("lat")
        val lng = position.getDouble("lng")
        val geocoder = PlatformGeocoder(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocation(lat, lng, MAX_RESULTS, listener(promise))
        } else {
            @Suppress("DEPRECATION")
            settle(promise) { geocoder.getFromLocation(lat, lng, MAX_RESULTS) }
        }
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun listener(promise: Promise?) = object : PlatformGeocoder.GeocodeListener {
        override fun onGeocode(addresses: MutableList<Address>) {
            promise?.resolve(toArray(addresses))
        }

        override fun onError(errorMessage: String?) {
            promise?.reject("E_GEOCODER", errorMessage)
        }
    }

    /**
     * Runs a blocking lookup on the calling thread. A null list resolves as an empty array, and
     * only an IOException is turned into an E_GEOCODER rejection.
     */
    private fun settle(promise: Promise?, lookup: () -> List<Address>?) {
        try {
            promise?.resolve(toArray(lookup().orEmpty()))
        } catch (e: IOException) {
            promise?.reject("E_GEOCODER", e)
        }
    }

    private fun toArray(addresses: List<Address>): JavaOnlyArray {
        val results = JavaOnlyArray()
        for (address in addresses) {
            val result = JavaOnlyMap()
            result.putMap("position", JavaOnlyMap.of("lat", address.latitude, "lng", address.longitude))
            // maxAddressLineIndex is -1 for an address without lines, so 0..-1 is empty and the
            // string is "". Lines "a", "b", "c" at 0 to 2 give "a, b, c".
            result.putString(
                "formattedAddress",
                (0..address.maxAddressLineIndex).joinToString(", ") { address.getAddressLine(it) }
            )
            result.putString("locality", address.locality)
            result.putString("country", address.countryName)
            result.putString("countryCode", address.countryCode)
            results.pushMap(result)
        }
        return results
    }

    private companion object {
        const val MAX_RESULTS = 10
    }
}
