package com.galritia.utils

/** The store that auth tokens, the secret and metadata move into, and the pending notification id. */
object SecurePreferences {
    private fun prefs() = AppContextHolder.prefs("secure_preferences")

    @JvmStatic fun saveAuthTokens(tokens: String) {
        // Overwrites any tokens saved before.
        prefs().edit().putString("authTokens", tokens).apply()
    }

    /** The auth tokens that start-up moved in; empty when signed out. */
    @JvmStatic fun getAuthTokens(): String = prefs().getString("authTokens", null) ?: ""

    @JvmStatic fun saveSecret(secret: String) {
        // Overwrites any secret saved before.
        prefs().edit().putString("secret", secret).apply()
    }

    @JvmStatic fun saveMetadataArgs(metadataArgs: String) {
        prefs().edit().putString("metadataArgs", metadataArgs).apply()
    }

    /**
     * Gives an empty string rather than null when no id is stored.
     */
    @JvmStatic fun getPendingId(): String = prefs().getString("pendingId", null) ?: ""
}
