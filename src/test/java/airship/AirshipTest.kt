/*
 * Checks under Robolectric how Airship is set up once the app runs: which listeners the push
 * manager holds, that tag registration and the listed privacy features are on, and which app key
 * is configured. A second test signs in, clears the app_dispatchers store and starts
 * GSCommonActivity. It then expects the channel id to be saved in that store and the Message
 * Center inbox to have been refreshed exactly once.
 */
package airship

import com.galritia.galritia.GSCommonActivity
import com.galritia.galritia.TestSupport.prefs
import com.galritia.galritia.TestSupport.signIn
import com.galritia.galritia.TestSupport.start
import com.urbanairship.UAirship
import com.urbanairship.messagecenter.MessageCenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AirshipTest {
    @Test fun takeOffRegistersTheListenersAndEnablesTheFeatures() {
        val airship = UAirship.shared()
        val push = airship.pushManager
        assertTrue(push.pushListeners.single() is AirshipPushListener)
        assertTrue(push.pushTokenListeners.single() is AirshipEventListener)
        assertTrue(push.notificationStatusListeners.single() is AirshipEventListener)
        assertTrue(push.notificationListener is AirshipEventListener)
        assertTrue(airship.channel.tagRegistrationEnabled)
        listOf(1, 2, 4, 16, 32, 64).forEach { assertTrue(airship.privacyManager.isEnabled(it)) }
        assertEquals("AAAAAAAAAAAAAAAAAAAAAA", airship.configOptions!!.appKey)
    }

    @Test fun welcomeFlowHandsOnTheChannelIdAndRefreshesTheInbox() {
        signIn()
        prefs("app_dispatchers").edit().clear().commit()
        // The count is read before the activity starts, so only the refresh made by the welcome
        // flow is counted.
        val refreshes = MessageCenter.shared().inbox.refreshCount
        start(GSCommonActivity::class.java)
        assertNotNull(UAirship.shared().channel.id)
        assertEquals(UAirship.shared().channel.id, prefs("app_dispatchers").getString("channelId", null))
        assertEquals(refreshes + 1, MessageCenter.shared().inbox.refreshCount)
    }
}
