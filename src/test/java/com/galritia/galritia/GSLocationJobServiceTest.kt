/*
 * Checks GSLocationJobService under Robolectric: LocationHelper.requestLocation must schedule it,
 * and a GPS fix must finish the job and store the position in the location_data store. The network
 * provider must be asked only after ten seconds pass without a fix. startJob grants both location
 * permissions before the service is created, then starts the job with empty extras.
 */
package com.galritia.galritia

import android.Manifest
import android.app.job.JobScheduler
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.PersistableBundle
import com.galritia.utils.AppContextHolder
import com.galritia.utils.LocationHelper
import com.galritia.views.plans.jobParameters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GSLocationJobServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is a getter, so each use reads the shadow of the LocationManager that is current at
     * that moment.
     */
    private val locations get() = shadowOf(app.getSystemService(LocationManager::class.java))

    private fun startJob(): GSLocationJobService {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val service = Robolectric.buildService(GSLocationJobService::class.java).create().get()
        // The job goes on after onStartJob returns, until a fix arrives.
        assertTrue(service.onStartJob(jobParameters(PersistableBundle())))
        return service
    }

    @Test fun requestLocationSchedulesTheJob() {
        LocationHelper.requestLocation(app)
        val job = app.getSystemService(JobScheduler::class.java).allPendingJobs.single()
        assertEquals(GSLocationJobService::class.java.name, job.service.className)
    }

    @Test fun fixReachesHandlerAndEndsOneTimeJob() {
        val service = startJob()
        locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 48.5; longitude = 2.25 })
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(service).isJobFinished)
        // The stored lastLocation is checked only for the latitude as JSON text, so the test does
        // not pin down the other fields.
        assertTrue(AppContextHolder.prefs("location_data").getString("lastLocation", "")!!.contains("\"latitude\":48.5"))
    }

    @Test fun withoutFixNetworkIsAskedAfterTenSeconds() {
        startJob()
        // Right after the start there is no network listener. Idling the main looper for ten
        // seconds runs the delayed request.
        assertTrue(locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(1, locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size)
    }
}
