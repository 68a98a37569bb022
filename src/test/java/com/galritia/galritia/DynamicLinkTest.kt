/*
 * Drives GSFirebaseDynamicLinkActivity with intents built the way Play services delivers a link,
 * and reads back what the activity logs. open builds the activity and waits until it has started
 * another activity. It checks that this is GSWelcomeActivity with showLegacySplashScreen set, and
 * returns the logged link values. The tests then check which query values are kept, and that a
 * promo code lands in the network_settings store.
 */
package com.galritia.galritia

import android.content.Intent
import android.net.Uri
import android.os.Parcel
import com.galritia.galritia.TestSupport.app
import com.galritia.galritia.TestSupport.nextStarted
import com.galritia.galritia.TestSupport.prefs
import com.google.firebase.dynamiclinks.internal.DynamicLinkData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class DynamicLinkTest {
    @Before fun firebase() = TestSupport.startProcess()

    /** Opens the link activity and returns the logged data set, if any; start-up must be relaunched. */
    private fun open(intent: Intent): String? {
        // Clearing the log first keeps a line from an earlier open from being found.
        ShadowLog.clear()
        Robolectric.buildActivity(GSFirebaseDynamicLinkActivity::class.java, intent).setup()
        // Without link data, Play services fails the task from its own thread a moment later.
        TestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val next = nextStarted()!!
        assertEquals(GSWelcomeActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("showLegacySplashScreen", false))
        return ShadowLog.getLogsForTag("Galritia").map { it.msg }
            .firstOrNull { it.contains("Dynamic Link data extracted: ") }?.substringAfter("extracted: ")
    }

    /** The intent as Play services hands a link over: a marshalled DynamicLinkData parcel. */
    private fun link(query: String): Intent {
        val url = "https://shop.example/plans?$query"
        val parcel = Parcel.obtain()
        // The link data is written into a parcel and marshalled to bytes, which is the form the
        // activity reads from the extra.
        DynamicLinkData("https://promo-links.example/x", url, 0, 0L, null, Uri.parse(url)).writeToParcel(parcel, 0)
        return Intent(app, GSFirebaseDynamicLinkActivity::class.java)
            .putExtra("com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA", parcel.marshall())
    }

    @Test fun linkValuesAreLoggedThePromoCodeKeptAndStartUpRelaunched() {
        val all = "promoCode=SAVE10&countryCode=DE&chargingType=prepaid&planDuration=30&planSize=2.9"
        // planSize=2.9 is logged as 2, and the values appear in the logged map's own order, not in
        // the order of the query.
        assertEquals("{countryCode=DE, planSize=2, chargingType=prepaid, planDuration=30, promoCode=SAVE10}", open(link(all)))
        assertEquals("SAVE10", prefs("network_settings").getString("savedPromoCode", null))
        assertEquals("SAVE10", prefs("network_settings").getString("promoCode", null))

        // With planDuration=month that value is dropped, and only countryCode is logged.
        assertEquals("{countryCode=FR}", open(link("countryCode=FR&planDuration=month")))
    }

    @Test fun noLinkDataRelaunchesStartUpWithoutAnEvent() {
        assertEquals(null, open(Intent(app, GSFirebaseDynamicLinkActivity::class.java)))
    }
}
