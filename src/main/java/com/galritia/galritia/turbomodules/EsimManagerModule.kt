/*
 * Implements the ESimManager2 TurboModule by passing eSIM operations and their promises to an
 * ESimManager built on first use. Two methods reply on their own. updateEsim resolves a fixed
 * message without using the manager, and isEsimSupported resolves a boolean read from the
 * manager's eUICC manager.
 */
package com.galritia.galritia.turbomodules

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import esim.ESimManager

class EsimManagerModule(reactContext: ReactApplicationContext) :
  NativeESimManager2Spec(reactContext) {

  private val esimManager by lazy { ESimManager(reactContext) }

  companion object {
    const val NAME = "ESimManager2"
  }

  override fun updateEsim(esimDetails: ReadableMap, promise: Promise?) {
    // The promise is nullable in this override and in isEsimSupported, so a null promise means no
    // reply is sent.
    promise?.resolve("Android: updateEsim is a no-op")
  }

  override fun isEsimSupported(promise: Promise?) {
    // Resolves false when getEuiccManager returns null or isEnabled is false, because the == true
    // comparison turns null into false.
    promise?.resolve(esimManager.getEuiccManager()?.isEnabled == true)
  }

  override fun getDeviceID(promise: Promise) {
    esimManager.getDeviceID(promise)
  }

  override fun deleteEsim(id: String, promise: Promise) {
    esimManager.deleteEsim(id, promise)
  }

  override fun updateEsimDisplayName(id: String, displayName: String, promise: Promise) {
    esimManager.updateEsimDisplayName(id, displayName, promise)
  }

  override fun getAllAccessibleEsimProfiles(promise: Promise) {
    esimManager.getAllAccessibleEsimProfiles(promise)
  }

  override fun setupEsim(installEsimParams: ReadableMap, promise: Promise) {
    esimManager.setupEsim(installEsimParams, promise)
  }

  override fun getEsimProfileInfo(id: String, promise: Promise) {
    esimManager.getEsimProfileInfo(id, promise)
  }

  override fun switchEsim(id: String, promise: Promise) {
    esimManager.switchEsim(id, promise)
  }

}
