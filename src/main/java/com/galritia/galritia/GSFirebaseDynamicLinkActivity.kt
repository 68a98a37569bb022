/*
 * Entry activity for incoming dynamic links. It asks Firebase Dynamic Links to resolve the
 * launching intent, turns any resolved link into campaign data, then always hands off to
 * GSWelcomeActivity and finishes. On success, handleDynamicLink may swap in a link built from a
 * deepLinkUrl test extra, clears the pending-deep-link flag, reads the promo, country, charging
 * and plan query parameters, stores the promo code, and logs a planSelect event plus an analytics
 * record. On failure, onLinkInitFailed goes straight to the launch.
 */
package com.galritia.galritia

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.galritia.sdk.GSDataSet
import com.galritia.service.GSLogger
import com.galritia.utils.ActivityUtils
import com.galritia.utils.AnalyticsTracker
import com.galritia.utils.EventLogger
import com.galritia.utils.NetworkSettings
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.google.firebase.dynamiclinks.internal.DynamicLinkData

class GSFirebaseDynamicLinkActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent != null) {
            GSLogger.logInfo("DynamicLinkIntent: " + ActivityUtils.describeIntent(intent),
                    "firebase")
        }
        // The listener captures the activity's intent, so handleDynamicLink reads the test extra
        // from the same intent Firebase resolved.
        val listener = OnSuccessListener<PendingDynamicLinkData?> { data ->
            handleDynamicLink(intent, this@GSFirebaseDynamicLinkActivity, data)
        }
        // Passing the activity to both listeners scopes them to its lifecycle, and the Tasks API
        // removes activity-scoped listeners when the activity stops.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener(this, listener)
                .addOnFailureListener(this) { e -> onLinkInitFailed(e) }

        GSLogger.logInfo("Firebase dynamic links listener is set", "firebase, startup")
    }

    private fun launchSplashActivity() {
        GSLogger.logInfo("Launching Welcome Activity fresh to process deep link...", "startup")
        // This local intent shadows the activity's own, so the extras check below uses
        // this.intent.
        val intent = Intent(this@GSFirebaseDynamicLinkActivity, GSWelcomeActivity::class.java)
        intent.putExtra("showLegacySplashScreen", true)
        // Start in a fresh task unless the caller asked to keep the activity stack
        if (this.intent.getStringExtra("dynamicLinkNewActivityStack") != "false") {
            // NEW_TASK with CLEAR_TASK clears the target task so the welcome screen starts at its
            // root. The extra is compared as a string: a missing extra still sets the flags, and
            // only "false" skips them.
            intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        startActivity(intent)
        // Finishing takes this routing activity off the back stack.
        finish()
    }

    private fun onLinkInitFailed(e: Exception) {
        GSLogger.logWarning("Dynamic links could not be initialized. " + e, "firebase, startup")
        launchSplashActivity()
    }

    companion object {

        /**
         * Lives in the companion, so it keeps no activity reference of its own. The activity comes
         * in as a parameter and is used only for the final launch.
         */
        private fun handleDynamicLink(intent: Intent, activity: GSFirebaseDynamicLinkActivity, pendingData: PendingDynamicLinkData?) {
            GSLogger.logInfo("DynamicLink init success", "firebase")

            // If a test deep link url is passed, use it in place of the received link data
            var data: PendingDynamicLinkData? = pendingData

            val url = intent.getStringExtra("deepLinkUrl")
            // Only a non-empty deepLinkUrl extra replaces the Firebase result. An empty or missing
            // one keeps pendingData, even when that is null.
            if (url != null && url.length > 0) {
                GSLogger.logInfo("TestData: DynamicLink: $url", "testData,firebase")
                try {
                    // Wraps the test URL as the deep link of new link data stamped with the
                    // current time. If anything throws, data keeps the Firebase value.
                    val pending = DynamicLinkData("https://promo-links.example/test", url, 1, System.currentTimeMillis(), null, Uri.parse(url))
                    data = PendingDynamicLinkData(pending)
                } catch (err: Exception) {
                    GSLogger.logError(err, "Could not parse test deeplink: $url", "firebase")
                    // Continue with 'data' unchanged
                }

            }

            // Null here means neither Firebase nor the test extra supplied a link; then only a
            // warning is logged before the launch.
            if (data != null) {

                // The pending flag is cleared only when data exists, so a null result leaves it
                // unchanged.
                NetworkSettings.setDeepLinkPending(false) // the dynamic link has been processed

                // Logs the Firebase result, which stays the original value even when the test link
                // replaced data.
                GSLogger.logInfo("Dynamic link data: " + pendingData, "firebase, startup")
                // The link can be null even when data exists, so each query read below falls back
                // to null.
                val deepLink: Uri? = data.link

                // Extract promo code
                val promoCode = if (deepLink != null) deepLink.getQueryParameter("promoCode") else null

                // Extract country code
                val countryCode = if (deepLink != null) deepLink.getQueryParameter("countryCode") else null

                // Extract charging type
                val chargingType = if (deepLink != null) deepLink.getQueryParameter("chargingType") else null

                // Extract plans details
                val planDurationString = if (deepLink != null) deepLink.getQueryParameter("planDuration") else null
                // A missing planDuration parameter gives null without any parse attempt.
                val planDuration = if (planDurationString != null) ActivityUtils.parseNumber(planDurationString) { s, err ->
                    GSLogger.logWarning("Unable to extract planDuration: $s", "firebase, startup")
                } else null
                val planSizeString = if (deepLink != null) deepLink.getQueryParameter("planSize") else null
                val planSize = if (planSizeString != null) ActivityUtils.parseNumber(planSizeString) { s, err ->
                    GSLogger.logWarning("Unable to extract planSize: $s", "firebase, startup")
                } else null

                // Clears any stored promo code first. A link without promoCode leaves none saved,
                // and one with it saves the new value below.
                NetworkSettings.setPromoCode(null) // reset

                // Log campaign events
                val dataSet = GSDataSet()
                // Only parameters present on the link go into the data set. Plan numbers are cut
                // to Int, so if parseNumber yields 2.5, toInt logs 2.
                if (countryCode != null) {
                    dataSet.put("countryCode", countryCode)
                }
                if (planSize != null) {
                    dataSet.put("planSize", planSize.toInt())
                }
                if (chargingType != null) {
                    dataSet.put("chargingType", chargingType)
                }
                if (planDuration != null) {
                    dataSet.put("planDuration", planDuration.toInt())
                }
                if (promoCode != null) {
                    dataSet.put("promoCode", promoCode)
                    NetworkSettings.savePromoCode(promoCode)
                }
                GSLogger.logInfo("Dynamic Link data extracted: $dataSet", "firebase, startup")
                // The planSelect event is logged for every resolved link, even when no parameters
                // were found and the data set is empty.
                EventLogger.logEvent("planSelect", dataSet)

                // A null link is tracked as the text "null", since Kotlin's toString on a null
                // reference returns that.
                AnalyticsTracker.trackDeepLink(deepLink.toString()) //analytics
                GSLogger.logInfo("Dynamic link: " + deepLink, "firebase, startup")
            } else {
                GSLogger.logWarning("Dynamic link data: is null", "firebase, startup")
            }

            // Launch the app regardless of deep link success or not
            activity.launchSplashActivity()
        }
    }
}
