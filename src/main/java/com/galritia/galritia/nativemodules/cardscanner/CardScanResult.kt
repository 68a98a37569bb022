package com.galritia.galritia.nativemodules.cardscanner

import java.io.Serializable

// TODO(helper): stub for the build
sealed class CardScanResult : Serializable {
    abstract val value: CardData?
    abstract val errorDescription: String?
    class Success(override val value: CardData) : CardScanResult() { override val errorDescription: String? = null }
    class Canceled(override val errorDescription: String?) : CardScanResult() { override val value: CardData? = null }
    class Error(override val errorDescription: String?) : CardScanResult() { override val value: CardData? = null }
}

data class CardData(val cardNumber: String, val expiryDate: String) : Serializable

interface CardScanCallback {
    fun onCardDetected(cardNumber: String?, expiryDate: String?)
    fun onScanError(error: String?)
}
