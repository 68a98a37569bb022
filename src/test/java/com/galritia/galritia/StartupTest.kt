/*
 * Starts GSWelcomeActivity against prepared preference stores and checks what startup writes and
 * where it routes. Test data from intent extras is taken only when the application info carries
 * FLAG_DEBUGGABLE. Stored data moves into secure_preferences according to the stored last version,
 * and partner extras land in partner_flow. The finished startup then hands over to the welcome
 * flow or to home, and the last test checks BuildConfigUtils.compareVersion directly.
 */
package com.galritia.galritia

import android.Manifest
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Looper
import com.galritia.galritia.TestSupport.app
import com.galritia.galritia.TestSupport.content
import com.galritia.galritia.TestSupport.nextStarted
import com.galritia.galritia.TestSupport.prefs
import com.galritia.galritia.TestSupport.signIn
import com.galritia.galritia.TestSupport.start
import com.galritia.sdk.GSSdkProvider
import com.galritia.utils.BuildConfigUtils
import com.galritia.views.accounts.StartupState
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartupTest {
    /**
     * Writes the stores an install of the given version left behind, so startup sees an upgrade
     * from that version.
     */
    private fun legacyData(lastVersion: String) {
        prefs("app_state").edit().putString("lastVersion", lastVersion).commit()
        prefs("tokenPrefs").edit().putString("authTokens", "tokens").commit()
        prefs("secretPrefs").edit().putString("secret", "secret").commit()
        prefs("metadataPrefs").edit().putString("metadataArgs", "k=v").commit()
    }

    private fun migrated(key: String) = prefs("secure_preferences").getString(key, null)

    private fun debuggableBuild() {
        // Sets the debuggable flag on the app's own info; tests that skip this call run as a
        // release build.
        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
    }

    @Test fun testDataExtrasLandInTheStoresAndLocationIsAsked() {
        debuggableBuild()
        // Location permissions are granted up front so startup schedules its location job;
        // single() fails unless exactly one job is pending.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        start(GSWelcomeActivity::class.java, "eSimSupported" to "1", "iccIds" to "8901", "emailId" to "a@b.c",
            "ssoType" to "google", "ssoIdToken" to "tok", "givenName" to "Ann")
        assertTrue(prefs("network_settings").getBoolean("esimSupported", false))
        assertTrue(prefs("network_settings").getBoolean("mode.mockMode", false))
        val testData = prefs("testData")
        assertEquals("8901", testData.getString("iccIds", null))
        // Stored as the string "false", not as a Boolean.
        assertEquals("false", testData.getString("luhnCheck", null))
        // The SSO extras are gathered into one JSON object under mockSSOAccount.
        val sso = JSONObject(testData.getString("mockSSOAccount", null)!!)
        assertEquals("google", sso.getString("accountType"))
        assertEquals("Ann", sso.getString("givenName"))
        val jobs = app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        assertEquals(GSLocationJobService::class.java.name, jobs.allPendingJobs.single().service.className)
    }

    @Test fun releaseBuildTakesNoTestDataFromExtras() {
        start(GSWelcomeActivity::class.java, "eSimSupported" to "1", "iccIds" to "8901")
        assertFalse(prefs("network_settings").getBoolean("mode.mockMode", false))
        assertTrue(prefs("testData").all.isEmpty())
    }

    @Test fun nonPixel3VariantTurnsEsimOff() {
        debuggableBuild()
        start(GSWelcomeActivity::class.java, "eSimSupported" to "1", "eSimSupportedNonPixel3Variant" to "1")
        // The read defaults to true, so only a stored false passes.
        assertFalse(prefs("network_settings").getBoolean("esimSupported", true))
    }

    @Test fun versionBelow74MovesTokensSecretAndMetadata() {
        // Per the test names, 7.3.9 lies below both migration thresholds, so all three values move
        // and lastVersion is raised to 7.5.0.
        legacyData("7.3.9")
        start(GSWelcomeActivity::class.java)
        assertEquals("tokens", migrated("authTokens"))
        assertEquals("secret", migrated("secret"))
        assertEquals("k=v", migrated("metadataArgs"))
        assertEquals("7.5.0", prefs("app_state").getString("lastVersion", null))
    }

    @Test fun versionBelow75MovesSecretAndMetadataOnly() {
        legacyData("7.4.1")
        start(GSWelcomeActivity::class.java)
        // From 7.4.1 the tokens stay where they were while the secret still moves.
        assertNull(migrated("authTokens"))
        assertEquals("secret", migrated("secret"))
    }

    @Test fun unchangedVersionMigratesNothing() {
        legacyData("7.5.0")
        start(GSWelcomeActivity::class.java)
        assertNull(migrated("secret"))
        // An unchanged version leaves nothing to move and no migration pending.
        assertFalse(prefs("network_settings").getBoolean("migrationPending", false))
    }

    @Test fun partnerExtrasReachPartnerFlowOnceTheSequenceIsSet() {
        // With the status in app_state set to "Done", the partner extras are copied into
        // partner_flow.
        prefs("app_state").edit().putString("status", "Done").commit()
        start(GSWelcomeActivity::class.java, "PartnerAppFlow" to true, "ICCID" to "8944", "Location" to "FR")
        val partner = prefs("partner_flow")
        assertTrue(partner.getBoolean("partnerAppFlow", false))
        assertEquals("8944", partner.getString("iccid", null))
        assertEquals("FR", partner.getString("location", null))
    }

    @Test fun startupHandsOnToWelcomeFlowOrHome() {
        // With no user, startup shows its own state fragment, marks the welcome complete and
        // starts GSCommonActivity; with a user id, it starts home instead.
        val welcome = start(GSWelcomeActivity::class.java)
        assertTrue(content(welcome) is StartupState)
        assertTrue(GSSdkProvider.getInstance().isWelcomeCompleted())
        assertEquals(GSCommonActivity::class.java.name, nextStarted()!!.component!!.className)
        signIn("user-1")
        start(GSWelcomeActivity::class.java)
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test fun splashIsHeldUntilStartupIsReady() {
        val link = Intent(app, GSWelcomeActivity::class.java).setData(Uri.parse("https://app.deeplink.example/x"))
        val welcome = Robolectric.buildActivity(GSWelcomeActivity::class.java, link).setup().get()
        // dispatchOnPreDraw returns true when a listener cancels drawing, so the splash is held at
        // first; after five seconds of looper time, drawing goes ahead.
        assertTrue(welcome.window.decorView.viewTreeObserver.dispatchOnPreDraw())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertFalse(welcome.window.decorView.viewTreeObserver.dispatchOnPreDraw())
    }

    @Test fun legacyTokensOf73SignInAfterMigration() {
        legacyData("7.3.0")
        // There is no signIn here: the tokens migrated from 7.3.0 alone are enough for startup to
        // route home.
        start(GSWelcomeActivity::class.java)
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test fun compareVersionComparesNumericParts() {
        assertEquals(-1, BuildConfigUtils.compareVersion("7.3.9", "7.4"))
        // Parts compare as numbers, so 4 is below 10, where a text comparison would put "10"
        // first.
        assertEquals(-1, BuildConfigUtils.compareVersion("7.4", "7.10"))
        assertEquals(1, BuildConfigUtils.compareVersion("7.10", "7.4"))
        // A missing part counts as 0, so 7.4.0 equals 7.4.
        assertEquals(0, BuildConfigUtils.compareVersion("7.4.0", "7.4"))
        // An empty version cannot be parsed and is expected to throw rather than compare.
        assertThrows(NumberFormatException::class.java) { BuildConfigUtils.compareVersion("", "7.4") }
    }
}
