/*
 * Exposes a bridge module named QRCodeUtils whose one method passes a file URI string and the
 * caller's promise to a QrCodeUtils helper, leaving the reply to that helper.
 */
package com.galritia.galritia.nativemodules.qrcodeutils

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import qrcode.QrCodeUtils

class QRCodeUtilsModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

  /**
   * Built on the first decode call, not when the bridge constructs the module.
   */
  private val qrCodeUtils by lazy { QrCodeUtils(reactContext) }

  override fun getName(): String = "QRCodeUtils"

  @ReactMethod
  fun decodeQrCodeFromFileUri(uriPath: String, promise: Promise) {
    qrCodeUtils.decodeFromUri(uriPath, promise)
  }
}
