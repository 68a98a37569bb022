/*
 * Checks EnvironmentVariablesModule, obtained by the name "EnvironmentVariables2", against the
 * values the test build provides. getAll resolves one map of every key. getValue resolves a single
 * value, and it rejects an unknown key with E_UNKNOWN_KEY.
 */
package env

import android.app.Activity
import com.facebook.react.bridge.JavaOnlyMap
import com.galritia.galritia.Modules
import com.galritia.galritia.RecordingPromise
import com.galritia.galritia.turbomodules.EnvironmentVariablesModule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EnvironmentVariablesTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val env = Modules.get("EnvironmentVariables2", activity) as EnvironmentVariablesModule

    @Test fun getsAllValues() {
        val all = RecordingPromise().also { env.getAll(it) }.value
        // Comparing maps means exactly these two keys must be present, with these values.
        assertEquals(JavaOnlyMap.of("ENV", "production", "API_BASE_URL", "http://localhost/"), all)
    }

    @Test fun getsOneValueAndRejectsUnknownKey() {
        assertEquals("production", RecordingPromise().also { env.getValue("ENV", it) }.value)
        assertEquals("E_UNKNOWN_KEY", RecordingPromise().also { env.getValue("NOPE", it) }.rejected)
    }
}
