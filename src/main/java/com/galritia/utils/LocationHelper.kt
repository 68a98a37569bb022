/*
 * Starts a location fix by handing GSLocationJobService to the platform's JobScheduler.
 */
package com.galritia.utils

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import com.galritia.galritia.GSLocationJobService
import com.galritia.service.GSLogger

object LocationHelper {
    /** Above the 0..1000 range GSLocationJobService leaves to WorkManager. */
    private const val LOCATION_JOB_ID = 1001

    /** Schedules a one-time GSLocationJobService to run at once. */
    @JvmStatic fun requestLocation(context: Context) {
        // A zero override deadline makes the job due at once. Because the id is fixed, scheduling
        // again replaces a pending job rather than adding a second one.
        val jobInfo = JobInfo.Builder(LOCATION_JOB_ID, ComponentName(context, GSLocationJobService::class.java))
            .setOverrideDeadline(0)
            .build()
        val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        jobScheduler.schedule(jobInfo)
        GSLogger.logInfo("Location job scheduled", "locationService")
    }
}
