/*
 * Exposes eSIM operations to React Native as the ESimManager module. Most methods forward their
 * arguments and promise to a lazily created ESimManager, which then resolves or rejects it. Only
 * isEsimSupported and updateEsim settle the promise here.
 */
package com.galritia.galritia.nativemodules.esim

import android.annotation.SuppressLint

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap

import esim.ESimManager

@SuppressLint("MissingPermission")
class ESimManagerModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {
  /**
   * Created on first use with the React context, so building the module does not touch eSIM
   * services.
   */
  private val esimManager: ESimManager by lazy {
    ESimManager(reactContext)
  }

  override fun getName(): String {
    return "ESimManager"
  }

  @ReactMethod
  fun isEsimSupported(promise: Promise) {
    val euiccManager = esimManager.getEuiccManager()
    // Resolves true only when an EuiccManager is available and it reports itself enabled;
    // otherwise resolves false.
    promise.resolve(euiccManager != null && euiccManager.isEnabled())
  }

  @ReactMethod
  fun setupEsim(configuration: ReadableMap, promise: Promise) {
    esimManager.setupEsim(configuration, promise)
  }

  @ReactMethod
  fun switchEsim(iccid: String, promise: Promise) {
    esimManager.switchEsim(iccid, promise)
  }

  @ReactMethod
  fun deleteEsim(iccid: String, promise: Promise) {
    esimManager.deleteEsim(iccid, promise)
  }

  @ReactMethod
  fun getAllAccessibleEsimProfiles(promise: Promise) {
    esimManager.getAllAccessibleEsimProfiles(promise)
  }

  @ReactMethod
  fun getEsimProfileInfo(iccid: String, promise: Promise) {
    esimManager.getEsimProfileInfo(iccid, promise)
  }

  @ReactMethod
  @SuppressLint("HardwareIds")
  fun getDeviceID(promise: Promise) {
    esimManager.getDeviceID(promise)
  }

  @ReactMethod
  fun updateEsim(json: ReadableMap?, promise: Promise?) {
    // Reading the property forces the lazy ESimManager to be created; its result is not used.
    esimManager.javaClass
    // Both arguments are nullable; with a null promise nothing is reported back.
    promise?.resolve("Android: updateEsim is a no-op")
  }

  @ReactMethod
  fun updateEsimDisplayName(iccid: String, carrierName: String, promise: Promise) {
    esimManager.updateEsimDisplayName(iccid, carrierName, promise)
  }
}
