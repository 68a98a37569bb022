package com.galritia.galritia.nativemodules.cardscanner

import java.io.Serializable

/**
 * The outcome of a card scan, put into the "result" extra of the scan screen's result. A success
 * carries the card's data; a cancel or an error carries its description.
 */
sealed class CardScanResult : Serializable {
  /**
   * Success always has a value and no description; Canceled and Error never have a value.
   */
  abstract val value: CardData?
  abstract val errorDescription: String?

  data class Success(override val value: CardData) : CardScanResult() {
    override val errorDescription: String?
      get() = null
  }

  /**
   * A null description is rejected by the activity listener with "Scan canceled" instead.
   */
  data class Canceled(override val errorDescription: String?) : CardScanResult() {
    override val value: CardData?
      get() = null
  }

  data class Error(override val errorDescription: String?) : CardScanResult() {
    override val value: CardData?
      get() = null
  }
}
