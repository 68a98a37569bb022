package com.galritia.utils

/** Auth tokens as versions before 7.4 stored them. */
object LegacyTokenStore {
    /**
     * Null when the old store holds no tokens.
     */
    @JvmStatic fun getAuthTokens(): String? = AppContextHolder.prefs("tokenPrefs").getString("authTokens", null)
}
