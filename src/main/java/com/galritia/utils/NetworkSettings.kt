package com.galritia.utils

/** Network and feature settings: eSIM support, modes, migration and deep-link state, promo code. */
object NetworkSettings {
    private fun prefs() = AppContextHolder.prefs("network_settings")

    @JvmStatic fun setEsimSupported(supported: Boolean) {
        // isSupported defaults to true, so false must be written to mark a device without eSIM.
        prefs().edit().putBoolean("esimSupported", supported).apply()
    }

    /** Whether this device supports eSIM; a device is taken to until told otherwise. */
    @JvmStatic fun isSupported(): Boolean = prefs().getBoolean("esimSupported", true)

    @JvmStatic fun setNonPixel3Variant(nonPixel3Variant: Boolean) {
        prefs().edit().putBoolean("nonPixel3Variant", nonPixel3Variant).apply()
    }

    @JvmStatic fun enableMode(mode: String) {
        // Each mode has its own key, "mode.<name>". This object only ever sets a mode to true.
        prefs().edit().putBoolean("mode.$mode", true).apply()
    }

    @JvmStatic fun setMigrationPending(pending: Boolean) {
        prefs().edit().putBoolean("migrationPending", pending).apply()
    }

    @JvmStatic fun setDeepLinkPending(pending: Boolean) {
        prefs().edit().putBoolean("deepLinkPending", pending).apply()
    }

    /** The promo code in use this session; null clears it. */
    @JvmStatic fun setPromoCode(promoCode: String?) {
        // Writes only promoCode, so savedPromoCode keeps its value. A null value removes
        // promoCode.
        prefs().edit().putString("promoCode", promoCode).apply()
    }

    /** Keeps the promo code for later sessions and makes it the one in use. */
    @JvmStatic fun savePromoCode(promoCode: String) {
        // Both keys go in one edit, so they are written together.
        prefs().edit().putString("promoCode", promoCode).putString("savedPromoCode", promoCode).apply()
    }
}
