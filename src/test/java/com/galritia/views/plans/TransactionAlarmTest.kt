/*
 * Tests the path from a transaction's alarm to a notification. AlarmBroadcastReceiver turns each
 * firing into a pending job whose extras carry a retry count. GSNotificationJobService then asks
 * the local backend for the transaction and, when complete, for its subscription. The helpers sign
 * user c1 in through preferences, set the alarm, fire the receiver and start the jobs on one
 * service, joining its job threads. Assertions read the shadow alarm and notification managers and
 * the JSON list of handled ids stored under "TransId".
 */
package com.galritia.views.plans

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Intent
import android.os.PersistableBundle
import com.galritia.backend.BackendStandIn
import com.galritia.galritia.NotificationActivity
import com.galritia.utils.AppContextHolder
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** JobParameters as the system hands them to a job: its hidden constructor, with these extras and job id. */
internal fun jobParameters(extras: PersistableBundle, jobId: Int = 0): JobParameters {
    // Uses the constructor with the most parameters and fills them by type: the extras for a
    // PersistableBundle, 0 for Int, false for Boolean and null for the rest. Because every Int got
    // 0, jobId is set afterwards by reflection.
    val c = JobParameters::class.java.declaredConstructors.maxBy { it.parameterCount }
    val args = c.parameterTypes.map {
        when (it) { PersistableBundle::class.java -> extras; Int::class.java -> 0; Boolean::class.java -> false; else -> null }
    }
    return (c.newInstance(*args.toTypedArray()) as JobParameters).also { ReflectionHelpers.setField(it, "jobId", jobId) }
}

@RunWith(RobolectricTestRunner::class)
class TransactionAlarmTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = BackendStandIn()
    /**
     * These are getters, so each read sees the state left by the jobs that ran before it.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    /**
     * Stays null until a job records a handled transaction id.
     */
    private val remembered get() = app.getSharedPreferences("NotificationPreferences", 0).getString("TransId", null)

    @Before fun signIn() {
        backend.start()
        // Gives the jobs an auth token, user id c1 and the local backend's base URL.
        AppContextHolder.prefs("secure_preferences").edit().putString("authTokens", "token").commit()
        AppContextHolder.prefs("gs_sdk").edit().putString("userId", "c1").commit()
        AppContextHolder.prefs("server_config").edit().putString("baseUrl", backend.baseUrl).commit()
    }

    @After fun stop() = backend.stop()

    /** The transaction's alarm is set and fires [firings] times; returns the job's extras. */
    private fun fire(txnId: String, firings: Int = 1): PersistableBundle {
        val intent = Intent(app, AlarmBroadcastReceiver::class.java).putExtra("transactionId", txnId).putExtra("sim_Id", "s1")
        // The request code is the transaction id, so each transaction gets its own PendingIntent.
        // The alarm at RTC 60000 is what the later checks on alarms find or miss.
        app.getSystemService(AlarmManager::class.java)
            .set(AlarmManager.RTC, 60000, PendingIntent.getBroadcast(app, txnId.toInt(), intent, PendingIntent.FLAG_IMMUTABLE))
        // The receiver is called directly for each firing. The pending job is then looked up with
        // the transaction id as job id.
        repeat(firings) { AlarmBroadcastReceiver().onReceive(app, intent) }
        return app.getSystemService(JobScheduler::class.java).getPendingJob(txnId.toInt())!!.extras
    }

    /** Starts the jobs of these transactions' alarms on one service, as the system does, and waits for them. */
    private fun runJob(vararg txnIds: String, firings: Int = 1): GSNotificationJobService {
        val service = Robolectric.buildService(GSNotificationJobService::class.java).create().get()
        for (txnId in txnIds) service.onStartJob(jobParameters(fire(txnId, firings), txnId.toInt()))
        // Jobs run on threads kept in the service's private jobThreads map. Joining each thread
        // for up to ten seconds lets the assertions see the jobs' effects.
        ReflectionHelpers.getField<Map<Int, Thread>>(service, "jobThreads").values.forEach { it.join(10000) }
        return service
    }

    @Test fun receiverCountsAlarmsPerTransaction() {
        fire("7", 2)
        // Two firings and then one more give transaction 7 a retryCount of 3, while 8 starts at 1,
        // so counts are kept per transaction.
        assertEquals(3, fire("7").getInt("retryCount"))
        assertEquals(1, fire("8").getInt("retryCount"))
    }

    @Test fun completePostsOneNotificationAndRemembersId() {
        // The backend answers transaction 7 of customer c1 and SIM s1 as complete in network group
        // 5, and answers group 5's subscription separately.
        backend.transaction("c1", "s1", "7", """{"status":"COMPLETE","networkGroupInfo":{"networkGroupId":5}}""")
        backend.subscription("c1", "s1", 5, """{"subscriptionStatus":"ACTIVE","balanceInMB":2560,"balanceInDays":3,
            "networkGroupInfo":{"networkGroupName":"France"}}""")
        runJob("7")
        val notification = notifications.single()
        // 2560 MB shows as "2.5 GB", followed by the days left and the group's name.
        assertEquals("2.5 GB | 3 days left - France", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(NotificationActivity::class.java.name,
            shadowOf(notification.contentIntent).savedIntent.component!!.className)
        // A completed transaction is stored as handled, and its alarm is cancelled.
        assertEquals("[\"7\"]", remembered)
        assertTrue(alarms.isEmpty())
    }

    @Test fun jobsRunningTogetherNotifyEachWithItsOwnData() {
        // Transactions 5 and 6 run as two jobs on one service at once. Each notification's text
        // and its content intent's networkGroupId must come from its own group.
        for (group in listOf(5, 6)) {
            backend.transaction("c1", "s1", "$group", """{"status":"COMPLETE","networkGroupInfo":{"networkGroupId":$group}}""")
            backend.subscription("c1", "s1", group, """{"subscriptionStatus":"EXPIRED","networkGroupInfo":{"networkGroupName":"N$group"}}""")
        }
        runJob("5", "6")
        val groups = notifications.associate {
            it.extras.getString(Notification.EXTRA_TEXT)!!.substringAfter(" - ") to
                shadowOf(it.contentIntent).savedIntent.getIntExtra("networkGroupId", 0)
        }
        assertEquals(mapOf("N5" to 5, "N6" to 6), groups)
        // The two jobs can finish in either order, so the stored list is compared as a set.
        assertEquals(setOf("5", "6"), JSONArray(remembered).let { a -> (0 until a.length()).map { a.getString(it) }.toSet() })
    }

    @Test fun failedOrNotFoundCancelsWithoutNotification() {
        backend.transaction("c1", "s1", "7", """{"status":"FAILED"}""")
        // FAILED cancels the alarm without notifying. Transaction 9 has no backend answer and is
        // cancelled too.
        runJob("7")
        runJob("9")
        assertTrue(notifications.isEmpty())
        assertTrue(alarms.isEmpty())
        // Only the not-found id 9 is stored; the failed 7 is not.
        assertEquals("[\"9\"]", remembered)
    }

    @Test fun rememberedIdIsNotFetched() {
        // An id already in the stored list makes the job finish without any request to the
        // backend.
        app.getSharedPreferences("NotificationPreferences", 0).edit().putString("TransId", "[\"7\"]").commit()
        assertTrue(shadowOf(runJob("7")).isJobFinished)
        assertTrue(backend.requests.isEmpty())
    }

    @Test fun tenthAlarmCancels() {
        backend.transaction("c1", "s1", "7", """{"status":"PENDING"}""")
        // Nine firings give a retryCount of 9, and a still-pending transaction keeps its alarm.
        // The tenth firing's job cancels it.
        runJob("7", firings = 9)
        assertEquals(1, alarms.size)
        runJob("7")
        assertTrue(alarms.isEmpty())
    }

    @Test fun truncatedAnswerKeepsTheAlarmAndFinishesTheJob() {
        // A body cut off mid-JSON still lets the job finish, but the alarm stays and no id is
        // stored.
        backend.transaction("c1", "s1", "7", """{"status":"COMPL""")
        assertTrue(shadowOf(runJob("7")).isJobFinished)
        assertEquals(1, alarms.size)
        assertNull(remembered)
    }

    @Test fun unreachableServerChangesNothing() {
        backend.transaction("c1", "s1", "7", """{"status":"FAILED"}""")
        // With the server stopped, the FAILED answer is never read, so the alarm stays and nothing
        // is stored.
        backend.stop()
        runJob("7")
        assertEquals(1, alarms.size)
        assertNull(remembered)
    }
}
