/*
 * Registers a TurboModule named CardScanner2 that logs debug lines and forwards scanCard, with its
 * promise, to the bridge card scanner module.
 */
package com.galritia.galritia.turbomodules

import android.util.Log
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext

class CardScannerModule(reactContext: ReactApplicationContext) :
  NativeCardScanner2Spec(reactContext) {

  /**
   * Fully qualified because that module shares this class's simple name, and it is created only on
   * the first scan.
   */
  private val cardScanner by lazy { com.galritia.galritia.nativemodules.cardscanner.CardScannerModule(reactContext) }

  companion object {
    const val NAME = "CardScanner2"
  }

  init {
    Log.d("[DEBUG]", "Turbo: CardScannerModule init")
  }

  override fun getName(): String = NAME

  override fun scanCard(promise: Promise) {
    Log.d("[DEBUG]", "Turbo: CardScannerModule.scanCard called")
    cardScanner.scanCard(promise)
  }

}
