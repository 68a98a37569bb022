package com.galritia.galritia

import android.graphics.ImageDecoder

class HeaderDecodedListener : ImageDecoder.OnHeaderDecodedListener {

    /**
     * ImageDecoder calls this once the size and MIME type are known, before pixels decode.
     */
    override fun onHeaderDecoded(decoder: ImageDecoder,
                                 info: ImageDecoder.ImageInfo, source: ImageDecoder.Source) {
        // Decoder settings are left at their defaults.
    }
}
