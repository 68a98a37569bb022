/*
 * Exposes a Geocoder module to React Native that forwards address lookups and reverse lookups by
 * position, together with their promises, to a geocoder.Geocoder helper created on first use.
 */
package com.galritia.galritia.nativemodules.geocoder

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap

import geocoder.Geocoder

class GeocoderModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {
  /**
   * Lazy, so the helper and its context are set up only when the first lookup call arrives.
   */
  private val geocoder: Geocoder by lazy {
    Geocoder(reactContext)
  }

  override fun getName(): String {
    return "Geocoder"
  }

  @ReactMethod
  fun geocodeAddress(address: String?, promise: Promise) {
    geocoder.geocodeAddress(address, promise)
  }

  @ReactMethod
  fun geocodePosition(position: ReadableMap, promise: Promise?) {
    geocoder.geocodePosition(position, promise)
  }
}
