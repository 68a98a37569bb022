/*
 * Exposes a CardScanner module to React Native that opens CardScannerActivity and keeps the
 * JavaScript promise until the scan ends. scanCard accepts only one scan at a time: it stores the
 * promise in scanPromise and starts the activity with request code 1001. The activity result is
 * routed to CardScannerActivityEventListener, which is built with this module and registered in
 * init. If the host is destroyed, a pending promise is rejected and cleared.
 */
package com.galritia.galritia.nativemodules.cardscanner

import android.content.Intent
import android.util.Log

import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

import cardscanner.CardScannerActivityEventListener

class CardScannerModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext), LifecycleEventListener {

  /**
   * Non-null only while a scan is pending; it is not private, and the activity event listener is
   * given this module.
   */
  var scanPromise: Promise? = null

  /**
   * The request code the scanner activity is started with.
   */
  val REQUEST_CODE_CARD_SCANNER = 1001

  private val activityEventListener =
      CardScannerActivityEventListener(this)

  init {
    reactContext.addLifecycleEventListener(this)
    // Registered once at construction, so results of startActivityForResult calls made from the
    // host activity reach the listener.
    reactContext.addActivityEventListener(activityEventListener)
    Log.d("[DEBUG]", "Native: ${CardScannerModule::class.java.simpleName} init")
  }

  override fun getName(): String {
    return "CardScanner"
  }

  override fun onHostResume() {}

  override fun onHostPause() {}

  override fun onHostDestroy() {
    // Rejects a pending scan and clears the slot so a later scanCard call is not blocked.
    scanPromise?.reject("activity_destroyed", "Activity was destroyed")
    scanPromise = null
  }

  @ReactMethod
  fun scanCard(promise: Promise) {
    Log.d("[DEBUG]", "Native: ${CardScannerModule::class.java.simpleName} scanCard")
    // Checks run in order: no current activity, then a scan already pending, and only then is the
    // promise stored.
    val activity = reactApplicationContext.currentActivity
    if (activity == null) {
      promise.reject(
          "no_activity",
          "No Current Activity",
      )
      return
    }

    if (scanPromise != null) {
      promise.reject(
          "scan_in_progress",
          "A card scan is already in progress",
      )
      return
    }

    scanPromise = promise

    Log.d(
        "[DEBUG]",
        "Native: ${CardScannerModule::class.java.simpleName} launching new activity",
    )

    val intent = Intent(activity, CardScannerActivity::class.java)

    activity.startActivityForResult(intent, REQUEST_CODE_CARD_SCANNER)
  }
}
