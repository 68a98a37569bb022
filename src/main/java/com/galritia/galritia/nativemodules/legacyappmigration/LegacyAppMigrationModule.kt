/*
 * Lets the React Native app read account data left by a legacy app and then erase it. Tokens and
 * the email come from LegacySecurePrefs, while the customer id and token expiry dates come from
 * the plain "AccountDetails" preferences file. Each getter resolves its value, or rejects the
 * promise with any exception thrown while reading. clearUserInfo deletes a fixed list of
 * preference files and databases, one at a time, and always resolves true.
 */
package com.galritia.galritia.nativemodules.legacyappmigration

import legacy.LegacyLogger
import legacy.LegacySecurePrefs

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableNativeMap


class LegacyAppMigrationModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "LegacyAppMigrationManager"
    }

    /**
     * Returns the email associated with the account in the legacy application, if present.
     */
    @ReactMethod
    fun getEmailID(promise: Promise) {
        try {
            // The key is read through LegacySecurePrefs, not from a plain preferences file.
            val emailId = LegacySecurePrefs.getString(reactContext, "emailId")
            promise.resolve(emailId)
        } catch (e: Exception) {
            promise.reject(e)
        }
    }

    /**
     * Returns the customer id associated with the account in the legacy application, if present.
     */
    @ReactMethod
    fun getCustomerID(promise: Promise) {
        try {
            // Mode 0 is the private mode; a missing key resolves the empty default, not null.
            val customerId = reactContext.getSharedPreferences("AccountDetails", 0)
                .getString("CustomerId", "")
            promise.resolve(customerId)
        } catch (e: Exception) {
            promise.reject(e)
        }
    }

    /**
     * Returns the renewal token and its expiry date associated with the account in the legacy application, if present.
     */
    @ReactMethod
    fun getRenewalToken(promise: Promise) {
        try {
            // The token and its expiry come from two different stores, so one can be present
            // without the other.
            val token = LegacySecurePrefs.getString(reactContext, "renewalToken")
            val date = reactContext.getSharedPreferences("AccountDetails", 0)
                .getString("renewalTokenExpiry", "")
            // Resolved as a map with "token" and "expiryDate" keys, the same shape getSessionToken
            // returns.
            val tokenInfo = WritableNativeMap()
            tokenInfo.putString("token", token)
            tokenInfo.putString("expiryDate", date)

            promise.resolve(tokenInfo)
        } catch (e: Exception) {
            promise.reject(e)
        }
    }

    /**
     * Returns the session token and its expiry date associated with the account in the legacy application, if present.
     */
    @ReactMethod
    fun getSessionToken(promise: Promise) {
        try {
            // Same lookup as getRenewalToken, using the session token key and the session expiry
            // key.
            val token = LegacySecurePrefs.getString(reactContext, "sessionToken")
            val date = reactContext.getSharedPreferences("AccountDetails", 0)
                .getString("sessionTokenExpiry", "")
            val tokenInfo = WritableNativeMap()
            tokenInfo.putString("token", token)
            tokenInfo.putString("expiryDate", date)

            promise.resolve(tokenInfo)
        } catch (e: Exception) {
            promise.reject(e)
        }
    }

    /**
     * Removes all traces of user data from the legacy application.
     */
    @ReactMethod
    fun clearUserInfo(promise: Promise) {
        // Preference file names exactly as the legacy app stored them, spaces included;
        // "AccountDetails" is the file the getters above read, so they return empty values after
        // this runs.
        val sharedPrefsToRemove = listOf(
            "SecureCipherPrefs",
            "AccountDetails",
            "Session",
            "AppFeatureInfo",
            "Install",
            "AppPermissions",
            "BackendInfo",
            "customer",
            "esimDashboardStates",
            "testData",
            "esim",
            "AnalyticsDetails",
            "homecountryPrefs",
            "Local_notification_Prefs",
            "LoginPrefs",
            "Network State Prefs",
            "Notification_Prefs",
            "partner_app_prefs",
            "push_notification_Prefs",
            "SIMDetails",
            "simListPrefs",
            "tokenPrefs",
            "Urban Airship Prefs"
        )
        // Each file is deleted inside its own try, so a failure is logged and the remaining files
        // are still processed.
        for (category in sharedPrefsToRemove) {
            try {
                reactContext.deleteSharedPreferences(category)
            } catch (e: Exception) {
                LegacyLogger.log("Could not remove preferences for category: $category. Cause: ${e.stackTraceToString()}")
            }
        }

        // Databases are dropped the same way, one at a time with per-item logging; the boolean
        // deleteDatabase returns is not checked.
        val dbsToDrop = listOf("gs-cache", "gs-etag-cache", "gs-workhistory", "gs-sync")
        for (dbName in dbsToDrop) {
            try {
                reactContext.deleteDatabase(dbName)
            } catch (e: Exception) {
                LegacyLogger.log("Dropping Db $dbName failed. Cause: ${e.stackTraceToString()}")
            }
        }
        // Resolves true whether or not every deletion succeeded; failures show only in the
        // LegacyLogger output.
        promise.resolve(true)
    }
}
