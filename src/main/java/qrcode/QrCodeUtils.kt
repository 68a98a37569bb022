package qrcode

import android.content.Context
import android.net.Uri
import com.facebook.react.bridge.Promise
import com.galritia.service.GSLogger
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage

/**
 * Decodes a QR code from an image file with ML Kit's barcode scanner, as the scan screen does for a
 * picked image.
 */
class QrCodeUtils(private val context: Context) {

    /**
     * Resolves with the text of the first QR code in the image at uriPath; rejects when the image
     * cannot be read, when it holds no QR code, or when the scan fails.
     */
    fun decodeFromUri(uriPath: String, promise: Promise) {
        val image = try {
            // Any failure to read the image rejects the promise and no scan is started.
            InputImage.fromFilePath(context, Uri.parse(uriPath))
        } catch (e: Exception) {
            GSLogger.exception(e, "Unable to load image: $uriPath")
            promise.reject("image_load_failed", "Unable to load image: $uriPath", e)
            return
        }

        // Limiting the scanner to QR codes keeps other barcode formats out of the results.
        val options =
            BarcodeScannerOptions.Builder()
                .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
                .build()
        val scanner = BarcodeScanning.getClient(options)
        scanner.process(image)
            .addOnSuccessListener { barcodes ->
                val barcode = barcodes.firstOrNull()
                if (barcode != null) {
                    promise.resolve(barcode.rawValue)
                } else {
                    promise.reject("no_qr_code_found", "No QR code found in image: $uriPath")
                }
            }
            .addOnFailureListener {
                GSLogger.exception(it, "Unable to scan QR Code")
                promise.reject("scan_failed", it.message, it)
            }
            .addOnCompleteListener { scanner.close() }
    }
}
