package com.galritia.galritia.nativemodules.cardscanner

import java.io.Serializable

/** A scanned card: its number (digits only) and its expiry as MM/YY, empty when none was read. */
data class CardData(val cardNumber: String, val expiryDate: String) : Serializable
