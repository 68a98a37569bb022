package com.galritia.galritia.nativemodules.cardscanner

import android.util.Size
import androidx.camera.core.ImageProxy

// TODO(helper): stub for the build
class CardReader {
    fun read(imageProxy: ImageProxy, previewSize: Size, callback: CardScanCallback) { TODO() }
    companion object { @JvmStatic fun create(): CardReader = CardReader() }
}
