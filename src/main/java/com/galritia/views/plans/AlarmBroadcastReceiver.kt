/*
 * Counts each firing of a transaction's alarm and hands the work to a GSNotificationJobService
 * job. The per-transaction count lives in the map shared through AlarmUtils. It travels with the
 * SIM id and country code as the job's extras, where the service reads it as retryCount to decide
 * when to stop the alarm. The job id comes from the transaction id, so each transaction has its
 * own pending job.
 */
package com.galritia.views.plans

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.PersistableBundle

import com.galritia.service.GSLogger
import com.galritia.utils.AlarmUtils

/**
 * Schedules a [GSNotificationJobService] job each time a transaction alarm fires.
 */
class AlarmBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(c: Context, intent: Intent) {
        GSLogger.info("onReceive Called", "AlarmBroadcastReceiver")
        val txnMap = AlarmUtils.getInstance().getAlarmCountMap()
        val transactionId = intent.getStringExtra("transactionId")
        val simId = intent.getStringExtra("sim_Id")
        val countryCode = intent.getStringExtra("countryCode")
        // The count starts at 1 for a transaction not yet in the map; if the map holds 3 for it,
        // this alarm becomes 4.
        var alarmCount = 1
        if (txnMap.containsKey(transactionId)) {
            alarmCount = (txnMap[transactionId] ?: 0) + 1
        }
        // A null transaction id is never stored, so every alarm without one reports a count of 1.
        transactionId?.let { txnMap.put(it, alarmCount) }

        // The job id is the numeric transaction id, so "42" gives job 42; a missing id gives job
        // 1.
        val jobId = transactionId?.toInt() ?:1

        val bundle = PersistableBundle()
        bundle.putString("TxnId", transactionId)
        bundle.putString("simId", simId)
        bundle.putInt("retryCount", alarmCount)
        bundle.putString("countryCode", countryCode)
        val serviceComponent = ComponentName(c, GSNotificationJobService::class.java)
        val builder: JobInfo.Builder =
            JobInfo.Builder(jobId, serviceComponent).setExtras(bundle).setOverrideDeadline(0)
        val jobInfo = builder.build()
        // The job is scheduled only when the system returns a JobScheduler.
        val jobScheduler = c.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler?
        if (jobScheduler != null) {
            jobScheduler.schedule(jobInfo)
            GSLogger.debug("$this : Job with id $jobId is scheduled", "myapp")
        }
    }
}
