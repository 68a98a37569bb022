package com.galritia.utils

/** The signed-in user's auth token; empty when signed out. */
object UserPreferences {
    @JvmStatic fun getAuthToken(): String =
        AppContextHolder.prefs("secure_preferences").getString("authTokens", null) ?: ""
}
