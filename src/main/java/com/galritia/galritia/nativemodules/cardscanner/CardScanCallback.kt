package com.galritia.galritia.nativemodules.cardscanner

/** What the card reader reports for a frame. */
interface CardScanCallback {
  /**
   * CardReader calls this only with at least one of the two non-null.
   */
  fun onCardDetected(cardNumber: String?, expiryDate: String?)

  fun onScanError(error: String?)
}
