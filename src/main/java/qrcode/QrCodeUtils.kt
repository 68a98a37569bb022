package qrcode

import android.content.Context
import com.facebook.react.bridge.Promise

// TODO(helper): stub for the build
class QrCodeUtils(private val context: Context) {
    fun decodeFromUri(uriPath: String, promise: Promise) { TODO() }
}
