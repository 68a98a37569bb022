package com.galritia.utils

/** The secret as versions before 7.5 stored it. */
object SecretStore {
    /**
     * Null when the old store holds no secret.
     */
    @JvmStatic fun getSecret(): String? = AppContextHolder.prefs("secretPrefs").getString("secret", null)
}
