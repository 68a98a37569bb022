/*
 * Turbo-module wrapper for the legacy store. Each of the five calls hands its promise unchanged to
 * a LegacyAppMigrationModule, so that module supplies every result and error.
 */
package com.galritia.galritia.turbomodules

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.galritia.galritia.nativemodules.legacyappmigration.LegacyAppMigrationModule

class LegacyPersistenceManagerModule(reactContext: ReactApplicationContext) :
  NativeLegacyPersistenceManager2Spec(reactContext) {

  /**
   * The legacy bridge module holds the reads and the clean-up; this module hands every call to it.
   */
  private val legacyModule by lazy { LegacyAppMigrationModule(reactApplicationContext) }

  /**
   * The first call builds this module's own legacy instance, separate from the one GalritiaPackage
   * registers.
   */
  override fun getCustomerID(promise: Promise) {
    legacyModule.getCustomerID(promise)
  }

  override fun getEmailID(promise: Promise) {
    legacyModule.getEmailID(promise)
  }

  override fun clearUserInfo(promise: Promise) {
    legacyModule.clearUserInfo(promise)
  }

  override fun getSessionToken(promise: Promise) {
    legacyModule.getSessionToken(promise)
  }

  override fun getRenewalToken(promise: Promise) {
    legacyModule.getRenewalToken(promise)
  }
}
