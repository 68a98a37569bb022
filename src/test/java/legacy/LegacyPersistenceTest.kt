/*
 * Tests LegacyPersistenceManagerModule on data left in shared preferences and databases.
 * getEmailID and getCustomerID each read one key from a different preference file. clearUserInfo
 * resolves true after emptying the listed preference files and deleting the "gs-cache" database,
 * while "user_preferences" is left as it was.
 */
package legacy

import android.content.Context
import com.galritia.galritia.Modules
import com.galritia.galritia.RecordingPromise
import com.galritia.galritia.turbomodules.LegacyPersistenceManagerModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LegacyPersistenceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val legacy = Modules.get("LegacyPersistenceManager2") as LegacyPersistenceManagerModule
    private fun prefs(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE)

    @Test fun readsEmailAndCustomerId() {
        // The email is stored under "emailId" in SecureCipherPrefs, and the customer id under
        // "CustomerId" in AccountDetails.
        prefs("SecureCipherPrefs").edit().putString("emailId", "ann@example.com").commit()
        prefs("AccountDetails").edit().putString("CustomerId", "C-42").commit()
        assertEquals("ann@example.com", RecordingPromise().also { legacy.getEmailID(it) }.value)
        assertEquals("C-42", RecordingPromise().also { legacy.getCustomerID(it) }.value)
    }

    @Test fun clearUserInfoDeletesListedPreferencesAndDatabases() {
        for (name in listOf("SecureCipherPrefs", "Urban Airship Prefs", "user_preferences")) {
            prefs(name).edit().putString("k", "v").commit()
        }
        // The database is created and closed so its file exists before clearing.
        app.openOrCreateDatabase("gs-cache", Context.MODE_PRIVATE, null).close()
        assertEquals(true, RecordingPromise().also { legacy.clearUserInfo(it) }.value)
        // Adding the two maps checks that both files are empty with one assertion.
        assertEquals(emptyMap<String, Any>(), prefs("SecureCipherPrefs").all + prefs("Urban Airship Prefs").all)
        assertFalse(app.getDatabasePath("gs-cache").exists())
        // A file that is not listed keeps its values, so clearing covers only the named files.
        assertEquals("v", prefs("user_preferences").getString("k", null))
    }
}
