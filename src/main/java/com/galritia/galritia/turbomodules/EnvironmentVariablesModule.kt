package com.galritia.galritia.turbomodules

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import env.EnvironmentVariables

class EnvironmentVariablesModule(reactContext: ReactApplicationContext) :
  NativeEnvironmentVariables2Spec(reactContext) {

  /**
   * Built on first call with the activity current then, as the legacy module does.
   */
  private val environmentVariables by lazy {
    // Built on the first call, with the activity current then; that activity is kept for the
    // module's lifetime and a later one is never picked up.
    EnvironmentVariables(reactApplicationContext.currentActivity)
  }

  override fun getAll(promise: Promise) {
    environmentVariables.getAll(promise)
  }

  override fun getValue(key: String, promise: Promise) {
    environmentVariables.getValue(key, promise)
  }
}
