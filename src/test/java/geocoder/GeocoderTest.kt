/*
 * Tests GeocoderModule's address and position lookups through a shadow of
 * android.location.Geocoder that replaces the listener-based methods. The shadow's companion holds
 * the last query, the addresses to return and an optional error, shared by every Geocoder
 * instance. Each test sets these values, calls the module with a RecordingPromise, and compares
 * the resolved array of maps or the rejection code.
 */
package geocoder

import android.location.Address
import android.location.Geocoder.GeocodeListener
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.galritia.galritia.Modules
import com.galritia.galritia.RecordingPromise
import com.galritia.galritia.turbomodules.GeocoderModule
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [GeocoderTest.FakeGeocoder::class])
class GeocoderTest {
    /** The device's geocoding service (ShadowGeocoder's results are per instance): answers every lookup alike. */
    @Implements(android.location.Geocoder::class)
    class FakeGeocoder {
        /**
         * Only the overloads that take a GeocodeListener are replaced. Both record the query, and
         * a position is recorded as "lat,lng".
         */
        @Implementation fun getFromLocationName(name: String, max: Int, l: GeocodeListener) = answer(name, l)
        @Implementation fun getFromLocation(lat: Double, lng: Double, max: Int, l: GeocodeListener) = answer("$lat,$lng", l)
        private fun answer(q: String, l: GeocodeListener) {
            query = q
            if (error != null) l.onError(error) else l.onGeocode(addresses)
        }

        /**
         * These are static, so the Geocoder the module creates sees the values each test sets.
         * Only error is reset before each test; addresses is set wherever it is used.
         */
        companion object {
            var query = ""
            var addresses = listOf<Address>()
            var error: String? = null
        }
    }

    private val geocoder = Modules.get("Geocoder2") as GeocoderModule

    @Before fun reset() { FakeGeocoder.error = null }

    private fun address(line: String, lat: Double) = Address(Locale.US).apply {
        latitude = lat; longitude = 13.4; setAddressLine(0, line); setAddressLine(1, "Berlin")
        locality = "Berlin"; countryName = "Germany"; countryCode = "DE"
    }

    /**
     * The expected map joins the address lines with ", " into formattedAddress and nests lat and
     * lng under "position".
     */
    private fun result(line: String, lat: Double) = JavaOnlyMap.of(
        "position", JavaOnlyMap.of("lat", lat, "lng", 13.4), "formattedAddress", "$line, Berlin",
        "locality", "Berlin", "country", "Germany", "countryCode", "DE")

    /**
     * Answers with one address and then two, checking that the resolved array keeps their order.
     */
    private fun answersOneAndTwo(call: (RecordingPromise) -> Unit) {
        FakeGeocoder.addresses = listOf(address("Pariser Platz 1", 52.5))
        assertEquals(JavaOnlyArray.of(result("Pariser Platz 1", 52.5)), RecordingPromise().also(call).value)
        FakeGeocoder.addresses = listOf(address("A 1", 52.5), address("B 2", 52.6))
        assertEquals(JavaOnlyArray.of(result("A 1", 52.5), result("B 2", 52.6)), RecordingPromise().also(call).value)
    }

    @Test fun geocodesAddress() {
        answersOneAndTwo { geocoder.geocodeAddress("Pariser Platz 1", it) }
        assertEquals("Pariser Platz 1", FakeGeocoder.query)
    }

    @Test fun geocodesPosition() {
        answersOneAndTwo { geocoder.geocodePosition(JavaOnlyMap.of("lat", 52.5, "lng", 13.4), it) }
        // The recorded "52.5,13.4" shows that the map's lat and lng reached the geocoder in that
        // order.
        assertEquals("52.5,13.4", FakeGeocoder.query)
    }

    @Test fun rejectsEmptyAddressMissingCoordinateAndServiceError() {
        // An empty address and a position without "lng" each get their own code. An error reported
        // through the listener becomes E_GEOCODER.
        assertEquals("E_INVALID_ADDRESS", RecordingPromise().also { geocoder.geocodeAddress("", it) }.rejected)
        val noLng = JavaOnlyMap.of("lat", 52.5)
        assertEquals("E_INVALID_POSITION", RecordingPromise().also { geocoder.geocodePosition(noLng, it) }.rejected)
        FakeGeocoder.error = "unavailable"
        assertEquals("E_GEOCODER", RecordingPromise().also { geocoder.geocodeAddress("Berlin", it) }.rejected)
    }
}
