package com.galritia.galritia

import com.galritia.utils.UserPreferences

/** The auth token of the signed-in user, empty when signed out. */
object AuthTokens {
    @JvmStatic fun getToken(): String = UserPreferences.getAuthToken()
}
