package com.galritia.galritia.nativemodules.cardscanner

import android.util.Size
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions

/**
 * Reads a payment card from camera frames: ML Kit's text recognizer reads the frame's text, in
 * which a card number and an expiry date are looked for.
 */
class CardReader private constructor() {
  private val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)

  /**
   * Reads one frame (the whole frame; previewSize is the size of the preview it is shown in). When
   * a card number or an expiry date is found they are reported through onCardDetected; a failed
   * recognition is reported through onScanError. The frame is closed once it has been read.
   */
  fun read(imageProxy: ImageProxy, previewSize: Size, callback: CardScanCallback) {
    // A frame with no media image still has to be closed, or the camera stops delivering new
    // frames.
    val mediaImage = imageProxy.image
    if (mediaImage == null) {
      imageProxy.close()
      return
    }
    // The rotation lets the recognizer read the text upright whatever the device orientation.
    val image = InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)
    recognizer
        .process(image)
        .addOnSuccessListener { text ->
          val cardNumber = findCardNumber(text.text)
          val expiryDate = findExpiryDate(text.text)
          // Frames with neither part report nothing; either part alone is reported, the other then
          // null.
          if (cardNumber != null || expiryDate != null) {
            callback.onCardDetected(cardNumber, expiryDate)
          }
        }
        .addOnFailureListener { e -> callback.onScanError(e.message) }
        .addOnCompleteListener { imageProxy.close() }
  }

  /**
   * Example: "4111 1111 1111 1111" yields 4111111111111111; a run of digits directly followed by a
   * slash, as in a date, is skipped.
   */
  companion object {
    /** 13 to 19 digits on one line, single spaces or dashes between them, not part of a date. */
    private val CARD_NUMBER = Regex("""(?<!\d)(?:\d[ -]?){12,18}\d(?![\d/])""")

    /** A month 01-12 and a two-digit year. */
    private val EXPIRY_DATE = Regex("""(?<!\d)(0[1-9]|1[0-2])/(\d{2})(?!\d)""")

    @JvmStatic fun create(): CardReader = CardReader()

    /** The first card number in the text that passes the Luhn check, as digits only. */
    @JvmStatic
    fun findCardNumber(text: String): String? =
        CARD_NUMBER.findAll(text)
            .map { it.value.filter(Char::isDigit) }
            .firstOrNull { passesLuhn(it) }

    /** The first expiry date in the text, as MM/YY. */
    @JvmStatic
    fun findExpiryDate(text: String): String? =
        EXPIRY_DATE.find(text)?.let { "${it.groupValues[1]}/${it.groupValues[2]}" }

    /** The Luhn check: from the right, every second digit is doubled (less 9 above 9). */
    @JvmStatic
    fun passesLuhn(digits: String): Boolean {
      // Example: 79927398713 reversed gives doubled digits 1,8,3,2,9 becoming 2,7,6,4,9 (28) and
      // kept digits summing to 42; total 70 passes.
      var sum = 0
      // Expects digits only; findCardNumber strips spaces and dashes before calling.
      digits.reversed().forEachIndexed { i, c ->
        val d = c - '0'
        // Odd indices from the right are doubled; the check digit at index 0 is kept as is.
        sum += if (i % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d
      }
      // An empty string sums to 0 and so passes.
      return sum % 10 == 0
    }
  }
}
