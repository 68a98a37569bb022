/*
 * Checks a transaction's status on the server on a worker thread for each job scheduled by
 * AlarmBroadcastReceiver. When the status is COMPLETE, it also fetches the subscription of the
 * transaction's network group and posts a notification with the balance. Handled transaction ids
 * are kept as a JSON list under "TransId" in the "NotificationPreferences" SharedPreferences,
 * newest first and at most 20, so a later job for one of them finishes at once. checkTransaction
 * is synchronized because it leaves per-job values in fields that showNotification reads
 * afterwards. The alarm is cancelled once a final outcome is reached, or at the tenth alarm.
 */
package com.galritia.views.plans

import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build

import com.galritia.galritia.NotificationActivity
import com.galritia.galritia.MenuConstants
import com.galritia.galritia.StringResources
import com.galritia.sdk.GSDataSet
import com.galritia.service.ResponseParser
import com.galritia.service.GSLogger
import com.galritia.utils.NotificationLogger
import com.galritia.utils.NetworkMonitor
import com.galritia.utils.BalanceFormatter
import com.galritia.utils.ServerConfig
import com.galritia.utils.HttpUtils
import com.galritia.utils.JsonUtils
import com.galritia.utils.UserUtils

import org.json.JSONException

import java.util.concurrent.ConcurrentHashMap

/**
 * Job ids here are taken from transaction ids, not from a reserved id range.
 */
@SuppressLint("SpecifyJobSchedulerIdRange")
class GSNotificationJobService : JobService() {

    // One worker per running job: the system runs all of them on this one service.
    private val jobThreads = ConcurrentHashMap<Int, Thread>()

    // Shared Preferences
    private var preferences: SharedPreferences? = null

    // Ids of the transactions already handled, newest first
    private var transactionIds: ArrayList<String?> = ArrayList()

    /**
     * checkTransaction sets these for the running job; showNotification copies them into the
     * notification's intent.
     */
    private var simId: String? = null
    private var customerId: String? = null
    private var networkGroupType: String? = null
    private var networkGroupId: Int? = null
    private var countryCode: String? = null


    /**
     * Returning true tells the system that the work goes on in the thread; checkTransaction ends
     * it with jobFinished.
     */
    override fun onStartJob(jobParameters: JobParameters): Boolean {
        GSLogger.debug("$this : Job started", "myapp")
        val jobThread = Thread({ runJob(this@GSNotificationJobService, jobParameters) })
        // The thread is keyed by job id so that onStopJob can find and interrupt it.
        jobThreads[jobParameters.jobId] = jobThread
        jobThread.start()
        return true
    }

    /**
     * Returning true asks the system to reschedule the stopped job.
     */
    override fun onStopJob(jobParameters: JobParameters): Boolean {
        GSLogger.debug("$this : Job is stopped", "myapp")
        jobThreads.remove(jobParameters.jobId)?.interrupt()

        return true
    }

    private fun runJob(service: GSNotificationJobService, jobParameters: JobParameters) {
        service.checkTransaction(jobParameters)
    }

    /**
     * Checks Transaction Status, one job at a time, as the service's fields hold the running job's data
     */
    @Synchronized
    private fun checkTransaction(parameters: JobParameters) {
        GSLogger.debug("GSNotificationIntentService Started")
        // The preferences must be loaded here, before saveTransactionId writes through them.
        preferences = getSharedPreferences("NotificationPreferences", Context.MODE_PRIVATE)

        try {
            // The default is an empty JSON list, so a first run starts with no handled ids; a read
            // or parse error is logged and the list keeps its earlier contents.
            val json = preferences!!.getString("TransId", JsonUtils.toJson(ArrayList<String?>()))
            if (json != null) {
                transactionIds = JsonUtils.fromJson(json) as ArrayList<String?>
            }
        } catch (e: Exception) {
            GSLogger.error(e)
        }

        val bundle = parameters.getExtras()
        val transactionId = bundle.getString("TxnId")
        simId = bundle.getString("simId")
        // The count comes from AlarmBroadcastReceiver and defaults to 1 when it is absent.
        val alarmCount = bundle.getInt("retryCount", 1)
        countryCode = bundle.getString("countryCode")
        // This uses the receiver's rule for the job id, and the id also serves as the alarm's
        // PendingIntent request code below.
        val jobId = if (transactionId != null) transactionId.toInt() else 1

        GSLogger.debug("GSNotificationIntentService ArrayList:$transactionIds")

        if (transactionIds.contains(transactionId)) {
            // Ignore the transaction which is already updated
            jobFinished(parameters, false)
            return
        }

        // This becomes true once the transaction has a final outcome, which stops the alarm.
        var cancel = false
        val baseUrlPath = ServerConfig.getBaseUrl()
        customerId = UserUtils.getUserId()
        val urlPath = "${baseUrlPath}account/${customerId}/SIM/${simId}/transactions/${transactionId}"
        GSLogger.debug("GSNotificationIntentService UrlPath for Transactions:$urlPath")

        // With no response or an unparsable one, cancel stays false and the alarm keeps firing
        // until its tenth run.
        val txnDataSet = fetchDataSet(urlPath)
        if (txnDataSet != null) {
            // Any non-200 code records the id as handled, so later jobs for it stop at the
            // contains check.
            val statusCode = txnDataSet["StatusCode"] as Int?
            if (statusCode == null || statusCode != 200) {
                // Save Transaction Id if status code not equals to 200
                saveTransactionId(transactionId)
                cancel = true
                GSLogger.debug("GSNotificationIntentService Alarm cancel: txn status code is not 200")
            } else {
                // Handle dataSet
                val dataSet: GSDataSet? = txnDataSet["Data"] as GSDataSet?
                val txnStatus = dataSet?.get("status") as String?
                if (txnStatus != null && ("COMPLETE" == txnStatus || "FAILED" == txnStatus)) {
                    // Cancel the alarm while txn status is FAILED/COMPLETE
                    var addInfo: GSDataSet? = null
                    // Statuses other than COMPLETE and FAILED leave cancel false, so the next
                    // alarm checks again.
                    if ("COMPLETE" == txnStatus) {
                        // The group id from networkGroupInfo is used in the subscription URL and
                        // is later put in the notification intent.
                        addInfo = dataSet?.get("networkGroupInfo") as GSDataSet?
                        networkGroupType = addInfo?.get("networkGroupType") as String?
                        networkGroupId = addInfo?.get("networkGroupId") as Int?
                        val balanceNetworkGroupId = addInfo?.get("networkGroupId") as Int?

                        val balanceUrlPath = "${baseUrlPath}account/${customerId}/SIM/${simId}/networkgroup/${balanceNetworkGroupId}/subscription"
                        GSLogger.debug("GSNotificationIntentService BalanceUrlPath for Transactions:$balanceUrlPath")
                        // Fetch datasets for subscriptions if status is "COMPLETE"
                        val subscriptionDataSet = fetchDataSet(balanceUrlPath)
                        // Without a subscription response (like Internet off) no notification is shown and the alarm is kept
                        if (subscriptionDataSet != null) {
                            // A non-200 subscription response is treated like a failed transaction
                            // lookup: the id is saved and the alarm stops.
                            val balanceStatusCode = subscriptionDataSet["StatusCode"] as Int?
                            if (balanceStatusCode == null || balanceStatusCode != 200) {
                                saveTransactionId(transactionId)
                                cancel = true
                                GSLogger.debug("GSNotificationIntentService Alarm cancel: balance status code is not 200")
                            } else {
                                // On success the id is saved inside showNotification rather than
                                // here.
                                cancel = true
                                GSLogger.debug("GSNotificationIntentService Alarm cancel: success")

                                val notificationTitle = resources.getString(StringResources.plan_notification_title)
                                val notificationMessage = getNotificationText(subscriptionDataSet)

                                showNotification(transactionId, notificationTitle, notificationMessage)
                            }
                        }
                    }
                    else{
                        // A FAILED transaction stops the alarm without a notification and without
                        // saving its id.
                        cancel = true
                        GSLogger.debug("GSNotificationIntentService Alarm cancel: txn status failed")
                    }
                }
            }
        }
        GSLogger.debug("Alarm Notification Count::$alarmCount")
        // Stop retrying after 10 alarms
        if (cancel || alarmCount >= 10){
            // Cancel the Alarm
            val alarmIntent = PendingIntent.getBroadcast(this, jobId, Intent(this, AlarmBroadcastReceiver::class.java), PendingIntent.FLAG_UPDATE_CURRENT.or(PendingIntent.FLAG_IMMUTABLE))
            val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager.cancel(alarmIntent)
        }
        // false means no reschedule by the job system; any retry comes from the next alarm.
        jobFinished(parameters, false)
    }

    /**
     * For an active subscription this builds "<balance> | <validity> <suffix> - <country>"; for an
     * expired one it builds "<expired message> - <country>".
     */
    private fun getNotificationText(dataSet: GSDataSet): String {
        val data = dataSet["Data"] as GSDataSet?
        val networkGroupInfo = data?.get("networkGroupInfo") as GSDataSet?
        val country = networkGroupInfo?.get("networkGroupName") as String?
        val status = data?.get("subscriptionStatus") as String?
        var notificationMessage = ""
        if (status != null && status == "EXPIRED") {
            notificationMessage = resources.getString(StringResources.plan_expired_message)
        } else {
            var validityText: String? = null
            if (data != null) {
                val balanceDays = data["balanceInDays"] as Int?
                val balanceText = data["balanceTimeInDay"] as String?
                val balanceValidity = BalanceFormatter.formatBalance(data, this)
                // Both the formatted balance and the day count are needed; without them the
                // message starts with only a space and the suffix.
                if (balanceValidity != null && balanceDays != null) {
                    validityText = "$balanceValidity | " + BalanceFormatter.formatValidity(balanceDays, balanceText, this)
                }
            }
            notificationMessage = validityText ?: ""
        }
        // The suffix is added to every status except EXPIRED.
        if (status != "EXPIRED") {
            notificationMessage = notificationMessage + " " + resources.getString(StringResources.balance_suffix)
        }
        // A missing network group name appears as the text "null" through the string template.
        notificationMessage = "$notificationMessage - $country"
        return notificationMessage
    }

    /**
     * Returns the parsed dataset, or null when there is no response, the parser returns null, or
     * it throws a JSONException; callers treat null as no answer.
     */
    private fun fetchDataSet(urlPath: String?) : GSDataSet? {
        val responseObject = HttpUtils.getJson(urlPath, true)
        if (responseObject != null) {
            try {
                val dataset = ResponseParser.toDataSet(responseObject)
                if (dataset != null) {
                    return dataset
                }
            } catch (error: JSONException) {
                GSLogger.error(error)
            }
        }
        return null
    }

    /**
     * Method to show Notification
     * @param transId to use as unique id
     * @param title is used as content title
     * @param message is used as content text
     */
    private fun showNotification(transId: String?, title: String?, message: String?) {
        // Save Transaction Id
        saveTransactionId(transId)

        // Saving the id first means the transaction is recorded as handled even if posting fails
        // later.
        val mNotifyManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val channelId = NotificationLogger.getChannelId()
        val builder = Notification.Builder(this, channelId)
                .setSmallIcon(MenuConstants.notification_icon)
                .setContentTitle(title)
                .setContentText(message)
                .setChannelId(channelId)

        val intent = Intent(this, NotificationActivity::class.java)
        // CLEAR_TOP with SINGLE_TOP reuses an existing NotificationActivity at the top instead of
        // stacking a new one.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        intent.putExtra("simIDNote", simId)
        intent.putExtra("customerIdNote", customerId)
        intent.putExtra("networkGroupType", networkGroupType)
        intent.putExtra("countryCode", countryCode)
        val groupId = networkGroupId
        // The group id is added only when known, so the activity can tell a missing id from any
        // real value.
        if(groupId != null) {
            intent.putExtra("networkGroupId", groupId)
        }
        val options = ActivityOptions.makeBasic()
        // From Android 14, this lets the notification's PendingIntent start the activity while the
        // app is in the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            options.pendingIntentBackgroundActivityStartMode = ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED
        }
        // The request code is the transaction id, and FLAG_CANCEL_CURRENT replaces any earlier
        // PendingIntent made for the same transaction.
        builder.setContentIntent(
                PendingIntent.getActivity(
                        this, Integer.parseInt(transId!!),
                        intent, PendingIntent.FLAG_CANCEL_CURRENT.or(PendingIntent.FLAG_IMMUTABLE), options.toBundle()))
        builder.setAutoCancel(true)

        // The notification id is also the transaction id, so a second post for the same
        // transaction replaces the first.
        mNotifyManager.notify(transId?.toInt() ?:0, builder.build())

        val context = applicationContext
        val networkMonitor = NetworkMonitor(context)
        networkMonitor.release()
    }

    /**
     * Save Transaction Id
     */
    private fun saveTransactionId(txnID: String?) {
        // Keep at most 20 transaction ids, newest first
        if (transactionIds.size == 20) {
            transactionIds.removeAt(19)
        }
        transactionIds.add(0, txnID)
        try {
            val editor = preferences!!.edit()
            editor.putString("TransId", JsonUtils.toJson(transactionIds))
            editor.commit()
        } catch (e: Exception) {
            GSLogger.error(e)
        }

    }
}
