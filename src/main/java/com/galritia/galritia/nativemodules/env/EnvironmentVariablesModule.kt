/*
 * Bridges the EnvironmentVariables calls from React Native to an EnvironmentVariables helper,
 * passing each promise through. The helper is built on first use from whatever activity is current
 * at that moment.
 */
package com.galritia.galritia.nativemodules.env

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

import env.EnvironmentVariables

class EnvironmentVariablesModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {
  /**
   * Lazy, so the activity is taken at the first getAll or getValue call, not at construction, and
   * that same instance serves later calls.
   */
  val environmentVariables: EnvironmentVariables by lazy {
    val activity = reactApplicationContext.currentActivity
    EnvironmentVariables(activity)
  }

  override fun getName(): String {
    return "EnvironmentVariables"
  }

  @ReactMethod
  fun getAll(promise: Promise) {
    environmentVariables.getAll(promise)
  }

  @ReactMethod
  fun getValue(key: String, promise: Promise) {
    environmentVariables.getValue(key, promise)
  }
}
