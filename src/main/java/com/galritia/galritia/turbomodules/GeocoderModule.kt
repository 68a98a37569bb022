/*
 * Exposes the Geocoder2 TurboModule, which forwards a string address or a position map, along with
 * the promise, to a Geocoder helper.
 */
package com.galritia.galritia.turbomodules

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import geocoder.Geocoder

class GeocoderModule(val reactContext: ReactApplicationContext) :
  NativeGeocoder2Spec(reactContext) {

  /**
   * Created on the first geocoding request from the context held in the constructor property.
   */
  private val geocoder by lazy { Geocoder(this.reactContext) }

  companion object {
    const val NAME = "Geocoder2"
  }

  override fun geocodeAddress(address: String, promise: Promise) {
    geocoder.geocodeAddress(address, promise)
  }

  override fun geocodePosition(position: ReadableMap, promise: Promise) {
    geocoder.geocodePosition(position, promise)
  }
}
