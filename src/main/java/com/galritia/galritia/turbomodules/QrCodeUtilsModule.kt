/*
 * Entry point for QR decoding. The file URI and the promise go unchanged to a QrCodeUtils that is
 * created on the first call.
 */
package com.galritia.galritia.turbomodules

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import qrcode.QrCodeUtils

class QrCodeUtilsModule(reactContext: ReactApplicationContext) :
  NativeQrCodeUtils2Spec(reactContext) {

  private val qrCodeUtils by lazy { QrCodeUtils(reactApplicationContext) }

  override fun decodeQrCodeFromFileUri(fileUri: String, promise: Promise) {
    qrCodeUtils.decodeFromUri(fileUri, promise)
  }
}
