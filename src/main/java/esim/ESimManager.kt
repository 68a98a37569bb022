package esim

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.telephony.euicc.DownloadableSubscription
import android.telephony.euicc.EuiccManager
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap
import com.galritia.service.GSLogger
import com.galritia.uiutils.GSEuiccException
import java.util.concurrent.atomic.AtomicInteger

/**
 * eSIM profiles through the platform's EuiccManager and SubscriptionManager. Operations are
 * answered by the platform through a PendingIntent broadcast; each call listens for its own action.
 */
@SuppressLint("MissingPermission")
class ESimManager(private val context: Context) {

    /**
     * Shared by every instance, so two operations in the process never get the same action or
     * PendingIntent request code.
     */
    companion object {
        private const val KEY_ACTIVATION_CODE = "activationCode"
        private const val RESULT_ACTION = "esim.ESimManager.RESULT"
        /**
         * Atomic because operations can start on different threads; each call takes the next
         * value, starting at 1.
         */
        private val requests = AtomicInteger()
    }

    fun getEuiccManager(): EuiccManager? = context.getSystemService(EuiccManager::class.java)

    fun setupEsim(configuration: ReadableMap, promise: Promise) {
        val activationCode =
            if (configuration.hasKey(KEY_ACTIVATION_CODE)) configuration.getString(KEY_ACTIVATION_CODE) else null
        // Null and empty are both rejected before the platform is asked, and the promise is
        // settled exactly once.
        if (activationCode.isNullOrEmpty()) {
            promise.reject("INVALID_CONFIGURATION", "setupEsim: no $KEY_ACTIVATION_CODE given")
            return
        }
        val subscription = DownloadableSubscription.forActivationCode(activationCode)
        runOperation("setupEsim", promise) { euiccManager, callback ->
            // Download and enable in one step.
            euiccManager.downloadSubscription(subscription, true, callback)
        }
    }

    fun switchEsim(iccid: String, promise: Promise) {
        // rejectUnknown returns Unit, so this rejects and leaves; the subscriptionId is read now,
        // before the operation starts.
        val profile = findProfile(iccid) ?: return rejectUnknown("switchEsim", iccid, promise)
        runOperation("switchEsim", promise) { euiccManager, callback ->
            euiccManager.switchToSubscription(profile.subscriptionId, callback)
        }
    }

    fun deleteEsim(iccid: String, promise: Promise) {
        val profile = findProfile(iccid) ?: return rejectUnknown("deleteEsim", iccid, promise)
        runOperation("deleteEsim", promise) { euiccManager, callback ->
            euiccManager.deleteSubscription(profile.subscriptionId, callback)
        }
    }

    fun getAllAccessibleEsimProfiles(promise: Promise) {
        val profiles = JavaOnlyArray()
        accessibleProfiles().forEach { profiles.pushMap(toProfile(it)) }
        promise.resolve(profiles)
    }

    /** Resolves null when no profile has this iccid. */
    fun getEsimProfileInfo(iccid: String, promise: Promise) {
        promise.resolve(findProfile(iccid)?.let { toProfile(it) })
    }

    /** The EID of the eUICC. */
    fun getDeviceID(promise: Promise) {
        promise.resolve(getEuiccManager()?.eid)
    }

    fun updateEsimDisplayName(iccid: String, name: String, promise: Promise) {
        val profile = findProfile(iccid) ?: return rejectUnknown("updateEsimDisplayName", iccid, promise)
        runOperation("updateEsimDisplayName", promise) { euiccManager, callback ->
            euiccManager.updateSubscriptionNickname(profile.subscriptionId, name, callback)
        }
    }

    /**
     * A null list, or no SubscriptionManager, counts as no accessible profiles.
     */
    private fun accessibleProfiles(): List<SubscriptionInfo> =
        context.getSystemService(SubscriptionManager::class.java)?.accessibleSubscriptionInfoList ?: emptyList()

    /**
     * The first match wins; null when nothing accessible has this iccid.
     */
    private fun findProfile(iccid: String): SubscriptionInfo? = accessibleProfiles().firstOrNull { it.iccId == iccid }

    private fun toProfile(info: SubscriptionInfo): JavaOnlyMap {
        val profile = JavaOnlyMap()
        profile.putString("iccid", info.iccId)
        // Both are CharSequences and can be null; a null stays null in the map.
        profile.putString("displayName", info.displayName?.toString())
        profile.putString("carrierName", info.carrierName?.toString())
        profile.putInt("subscriptionId", info.subscriptionId)
        return profile
    }

    private fun rejectUnknown(operation: String, iccid: String, promise: Promise) {
        GSLogger.warning("$operation: no profile with iccid $iccid", "ESimManager")
        promise.reject("PROFILE_NOT_FOUND", "$operation: no profile with iccid $iccid")
    }

    /** Rejects with the text of the GSEuiccException the detailed code stands for. */
    private fun reject(operation: String, detailedCode: Int, promise: Promise) {
        // The rejection code is the detailed code as text, so "0" when no eUICC service answers.
        val error = GSEuiccException.create(detailedCode)
        GSLogger.error("$operation failed: $error", "ESimManager")
        promise.reject(detailedCode.toString(), error.toString(), error)
    }

    /**
     * Starts an operation with a PendingIntent to an action of its own, and settles the promise
     * when the platform answers: OK resolves true, anything else rejects with its detailed code.
     * An answer that needs the user's consent starts its resolution from the current activity, if
     * there is one, and the operation's answer then comes to the same action.
     */
    private fun runOperation(
        operation: String,
        promise: Promise,
        start: (EuiccManager, PendingIntent) -> Unit
    ) {
        // Detailed code 0 is what the platform answers when no eUICC service is there.
        val euiccManager = getEuiccManager() ?: return reject(operation, 0, promise)
        // For the third request the action is "esim.ESimManager.RESULT.3", so a receiver only
        // hears its own operation's answer.
        val request = requests.incrementAndGet()
        val action = "$RESULT_ACTION.$request"
        // Mutable, so that the platform can add the detailed code to the answer.
        val callback = PendingIntent.getBroadcast(
            context, request, Intent(action).setPackage(context.packageName),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        // Stays registered through a resolvable error, so the answer after the user's consent
        // reaches it; any other answer unregisters it, so it settles the promise once.
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(receiverContext: Context, intent: Intent) {
                // If the context is not a ReactContext or there is no current activity, a
                // resolvable error is not resolved and is rejected with its detailed code below.
                val activity = (context as? ReactContext)?.currentActivity
                if (resultCode == EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_RESOLVABLE_ERROR && activity != null) {
                    // The same callback goes to the resolution, so its result comes back to this
                    // action.
                    euiccManager.startResolutionActivity(activity, request, intent, callback)
                    return
                }
                context.unregisterReceiver(this)
                if (resultCode == EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_OK) {
                    GSLogger.info("$operation done", "ESimManager")
                    promise.resolve(true)
                } else {
                    // Without the extra the detailed code is taken as 0.
                    val detailedCode = intent.getIntExtra(EuiccManager.EXTRA_EMBEDDED_SUBSCRIPTION_DETAILED_CODE, 0)
                    reject(operation, detailedCode, promise)
                }
            }
        }
        // From Android 13 the not-exported flag keeps other apps from delivering to this action;
        // the callback intent is already limited to this package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, IntentFilter(action), Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(receiver, IntentFilter(action))
        }
        // The receiver is registered before the operation starts, so an answer that comes at once
        // is not missed.
        start(euiccManager, callback)
    }
}
