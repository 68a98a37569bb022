/*
 * Drives the app's notification entry points and checks where each one sends the user:
 * NotificationActivity, PushNotificationReceiver followed by PushNotificationActivity, and
 * MessageCenter.showMessageCenter called while different screens are open. State passes through
 * named preference stores. Each test writes sign-in data with signIn, starts a screen, then reads
 * what was stored. Robolectric queues started activities, and nextStarted takes them in start
 * order. Each check therefore pops exactly the launch it expects, and a null pop proves nothing
 * else was started.
 */
package com.galritia.galritia

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.galritia.galritia.TestSupport.app
import com.galritia.galritia.TestSupport.content
import com.galritia.galritia.TestSupport.nextStarted
import com.galritia.galritia.TestSupport.prefs
import com.galritia.galritia.TestSupport.shownText
import com.galritia.galritia.TestSupport.signIn
import com.galritia.galritia.TestSupport.start
import com.galritia.views.messages.InboxFragment
import com.galritia.views.messages.MessageDetailView
import com.urbanairship.messagecenter.MessageCenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class NotificationRoutingTest {
    /**
     * A getter, so every use reads the "notification_launch" store afresh; the store holds what a
     * launch recorded for the home screen to act on.
     */
    private val launch get() = prefs("notification_launch")

    /**
     * Pops the oldest queued launch; the !! fails the test when nothing was started.
     */
    private fun started(): Intent = nextStarted()!!

    private fun startedName() = started().component!!.className

    private fun assertLogin(intent: Intent) {
        assertEquals(GSLoginActivity::class.java.name, intent.component!!.className)
        assertEquals("login", intent.getStringExtra("view"))
    }

    @Test fun openedNotificationGoesHomeOnlyForTheSignedInCustomerWithAPendingId() {
        signIn("u1")
        val notes = prefs("Notification_Prefs")
        prefs("secure_preferences").edit().putString("pendingId", "p1").commit()
        start(NotificationActivity::class.java, "customerIdNote" to "u1", "simIDNote" to "s9")
        assertEquals(MainActivity::class.java.name, startedName())
        assertTrue(notes.getBoolean("pending", false))
        assertEquals("s9", notes.getString("simId", null))

        // A different customer id routes to the welcome screen and must store pending as false;
        // the read defaults to true, so the check fails if nothing was written.
        start(NotificationActivity::class.java, "customerIdNote" to "u2")
        assertEquals(GSWelcomeActivity::class.java.name, startedName())
        assertFalse(notes.getBoolean("pending", true))

        prefs("secure_preferences").edit().remove("pendingId").commit()
        // Same customer but no pendingId: the route falls back to welcome, yet pending is still
        // expected true, and the false default means only a stored true passes.
        start(NotificationActivity::class.java, "customerIdNote" to "u1")
        assertEquals(GSWelcomeActivity::class.java.name, startedName())
        assertTrue(notes.getBoolean("pending", false))
    }

    @Test fun pushActionCancelsItsNotificationAndLaunchesOnlyWhenAsked() {
        val manager = app.getSystemService(NotificationManager::class.java)
        val receiver = PushNotificationReceiver()
        // Runs the receiver twice on a freshly posted notification 7, with appLaunch carried as a
        // string; each run must cancel the notification whichever value it carries.
        for (appLaunch in listOf("false", "true")) {
            manager.notify(7, Notification())
            receiver.onReceive(app, Intent().putExtra("notificationId", 7).putExtra("appLaunch", appLaunch)
                .putExtra("categoryPushNote", "promo").putExtra("pushMessageId", "m1").putExtra("simIDPushNote", "s1")
                .putExtra("userIdPushNote", "u1"))
            assertNull(shadowOf(manager).getNotification(7))
        }
        // Only the "true" run may start a screen, so exactly one launch is queued and the next pop
        // is null; its intent is kept for replay below.
        val push = started()
        assertEquals(PushNotificationActivity::class.java.name, push.component!!.className)
        assertNull(nextStarted())
        receiver.onReceive(app, Intent())
        assertTrue(ShadowLog.getLogsForTag("Galritia").any { it.msg.contains("Data is null") })
        assertNull(nextStarted())

        signIn("u1")
        // Replays the kept push intent with u1, the user it names, signed in: it goes home and
        // copies the category, message id and sim id into the launch store.
        Robolectric.buildActivity(PushNotificationActivity::class.java, push).setup()
        assertEquals(MainActivity::class.java.name, startedName())
        assertEquals("promo", launch.getString("category", null))
        assertEquals("m1", launch.getString("value", null))
        assertEquals("s1", launch.getString("simId", null))

        // Cleared so the empty-map check below proves the mismatched user wrote nothing.
        launch.edit().clear().commit()
        signIn("u2")
        Robolectric.buildActivity(PushNotificationActivity::class.java, push).setup()
        assertLogin(started())
        assertEquals(emptyMap<String, Any>(), launch.all)

        signIn(null)
        Robolectric.buildActivity(PushNotificationActivity::class.java, push).setup()
        assertLogin(started())
    }

    @Test fun messageCenterShowsTheInboxAndReplacesAnOpenDetailInHome() {
        signIn("u1")
        val main = start(MainActivity::class.java)
        val center = MessageCenter.shared()
        assertTrue(center.showMessageCenter(null))
        main.supportFragmentManager.executePendingTransactions()
        assertEquals("Messages", shownText(main))
        assertTrue(center.showMessageCenter("news"))
        main.supportFragmentManager.executePendingTransactions()
        assertTrue(content(main) is InboxFragment)
        assertTrue(shownText(main).contains("news"))

        main.showView(MessageDetailView.newInstance("m1"))
        main.supportFragmentManager.executePendingTransactions()
        // The message is added to the inbox before it is shown, and showing it marks it read, as
        // the last check confirms.
        center.inbox.addMessage("m2")
        center.showMessageCenter("m2")
        main.supportFragmentManager.executePendingTransactions()
        assertTrue(content(main) is MessageDetailView)
        assertTrue(shownText(main).contains("m2"))
        // Per the test's name, the m2 detail replaces the open m1 detail; the fixed count of four
        // pins that down, so a change that stacks details instead breaks it.
        assertEquals(4, main.supportFragmentManager.backStackEntryCount)
        assertTrue(center.inbox.isRead("m2"))
    }

    @Test fun onlyTheScreenHoldingTheMessageCenterReleasesItWhenDestroyed() {
        signIn("u1")
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        val plans = Robolectric.buildActivity(GSPlansActivity::class.java).setup()
        // Home is destroyed first and showMessageCenter still succeeds; only after plans, which
        // was set up later, is destroyed does the call return false.
        home.destroy()
        assertTrue(MessageCenter.shared().showMessageCenter("m5"))
        plans.destroy()
        assertFalse(MessageCenter.shared().showMessageCenter("m6"))
    }

    @Test fun messageCenterElsewhereRecordsTheLaunchAndRestarts() {
        signIn("u1")
        start(GSPlansActivity::class.java)
        assertTrue(MessageCenter.shared().showMessageCenter("m3"))
        assertEquals(MainActivity::class.java.name, startedName())
        // The launch store keeps "fromNotification" as the string "true", plus the sim id "sim-1"
        // that signIn wrote.
        assertEquals("true", launch.getString("fromNotification", null))
        assertEquals("CategoryMessageCenter", launch.getString("category", null))
        assertEquals("m3", launch.getString("value", null))
        assertEquals("sim-1", launch.getString("simId", null))

        signIn(null)
        start(GSPlansActivity::class.java)
        MessageCenter.shared().showMessageCenter("m4")
        assertLogin(started())
    }
}
