package com.galritia.utils

/** The signed-in user's auth token; empty when signed out. */
object UserPreferences {
    @JvmStatic fun getAuthToken(): String =
        SecurePreferences.getAuthTokens()
}
