package com.galritia.galritia

import android.Manifest
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.work.Configuration
import com.galritia.sdk.GSDataSet
import com.galritia.service.GSLogger
import com.galritia.utils.LocationDataHandler
import com.galritia.utils.TimeoutScheduler

/**
 * GSLocationJobService: Job service that requests the device's location and passes each
 * update to LocationDataHandler. Updates keep coming when the job is a periodic request.
 */
class GSLocationJobService : JobService() {

    /**
     * Reassigned by each request method, so it always points at the most recent system service
     * lookup.
     */
    private var locationManager: LocationManager? = null
    private val locationListener: LocationListener = LocationUpdateListener()
    private var lastData: GSDataSet? = null
    private var jobParams: JobParameters? = null
    private var periodicRequest: Boolean = false
    private var period: Int = 0

    inner class LocationUpdateListener : LocationListener {
        override fun onLocationChanged(location: Location) {
            GSLogger.logInfo("Location update received: $location", "locationService")

            // In case of non-periodic, stop location updates
            if (!periodicRequest) {
                if (locationManager != null) {
                    locationManager!!.removeUpdates(this)
                }
            }
            // Any fix counts, so the 10 second wait for a network fallback is dropped.
            TimeoutScheduler.cancel("gpsWait")

            // Process the location data
            LocationDataHandler.processLocation(applicationContext, location, { dataSet ->
                lastData = dataSet
                LocationDataHandler.saveLocation(dataSet)
            })

            // Finished when it is a one time trigger
            if (!periodicRequest) {
                // Passing false means the job is not rescheduled.
                jobFinished(jobParams, false)
            }
        }

        override fun onProviderDisabled(provider: String) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
    }

    override fun onStartJob(jobParameters: JobParameters): Boolean {
        GSLogger.logInfo("Location Job service started", "locationService")

        jobParams = jobParameters
        // Perform work
        lastData = null // init

        // Check for periodic update
        val bundle = jobParameters.extras
        periodicRequest = bundle.getBoolean("isPeriodicRequest", false) // not periodic by default
        // Default period is 5 * 60 * 1000 = 300000 ms.
        period = bundle.getInt("period", 5 * 60 * 1000) // 5 mins by default

        startLocationRequest(period)

        // True: the job goes on until a fix calls jobFinished or the system stops it
        return true
    }

    override fun onStopJob(jobParameters: JobParameters): Boolean {
        GSLogger.logInfo("Location service stopped", "locationService")
        TimeoutScheduler.cancel("gpsWait") // clean up if gps is waiting
        LocationDataHandler.cancel() // cancel any pending location handling
        if (locationManager != null) {
            locationManager!!.removeUpdates(locationListener)
        }
        // Returning true asks the scheduler to reschedule the job after it is stopped.
        return true
    }

    fun startLocationRequest(period: Int) {
        requestBestLocation(period)
        // If location is not received from gps in 10 sec, then request network
        TimeoutScheduler.schedule("gpsWait", 10000) {
            if (lastData == null) { // no gps fix till now
                GSLogger.logInfo("Location callback not received after 10 seconds", "locationService")
                requestNetworkLocation()
            }
        }
    }

    fun requestBestLocation(interval: Int) {
        val context = applicationContext
        locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?

        val permission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
        if (permission == PackageManager.PERMISSION_GRANTED) {
            // Fetch the most suitable provider
            val criteria = Criteria()
            // Coarse accuracy, which matches the ACCESS_COARSE_LOCATION permission checked above.
            criteria.accuracy = Criteria.ACCURACY_COARSE

            // Selecting location provider
            val provider = locationManager?.getBestProvider(criteria, false)
            // getBestProvider is called with enabledOnly false, so a disabled provider may be
            // chosen; it only has to be among all providers.
            if (provider != null && locationManager!!.allProviders.contains(provider)) {
                // Updates come at most every interval ms and after moving at least 100000 m.
                locationManager!!.requestLocationUpdates(provider, interval.toLong(), 100000.0f, locationListener)
                GSLogger.logInfo("Requesting location from Best location provider: $provider", "locationService")
            } else {
                // GPS also needs ACCESS_FINE_LOCATION, which is checked there.
                requestGpsLocation() // If best provider fails, request as per gps
            }
        }
    }

    fun requestGpsLocation() {
        val context = applicationContext
        locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            if (locationManager!!.allProviders.contains("gps")) {
                // 50 * 60 * 1000 = 3000000 ms between updates, that is 50 minutes.
                locationManager!!.requestLocationUpdates("gps", 50 * 60 * 1000.toLong(), 100000.0f, locationListener)
                GSLogger.logInfo("Requesting location update from GPS provider...", "locationService")
            }
        }
    }

    fun requestNetworkLocation() {
        val context = applicationContext
        locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            if (locationManager!!.allProviders.contains(LocationManager.NETWORK_PROVIDER)) {
                locationManager!!.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 50 * 60 * 1000.toLong(), 100000.0f, locationListener)
                GSLogger.logInfo("Requesting location update from Network provider...", "locationService")
            }
        }
    }

    init {
        // Builds a WorkManager configuration whose result is not used
        Configuration.Builder().setJobSchedulerJobIdRange(0, 1000)
    }
}
