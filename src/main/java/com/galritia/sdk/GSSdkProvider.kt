package com.galritia.sdk

import com.galritia.utils.AppContextHolder
import com.galritia.utils.SecurePreferences

/**
 * The app's session state: whether the welcome is done, whether a user is signed in, and that
 * user's info, kept in its own store.
 */
class GSSdkProvider private constructor() {
    class Session(private val userInfo: GSDataSet) {
        fun getUserInfo(): GSDataSet = userInfo
    }

    /**
     * The store is looked up on each call rather than held.
     */
    private fun prefs() = AppContextHolder.prefs("gs_sdk")

    fun isWelcomeCompleted(): Boolean = prefs().getBoolean("welcomeCompleted", false)

    fun setWelcomeCompleted(completed: Boolean) {
        prefs().edit().putBoolean("welcomeCompleted", completed).apply()
    }

    /**
     * Signed in means auth tokens are stored; the stored user id plays no part.
     */
    fun isLoggedIn(): Boolean = SecurePreferences.getAuthTokens().isNotEmpty()

    /** The signed-in user's session, null when signed out. */
    fun getCurrentSession(): Session? {
        // userId and simId may be null in the session even while signed in.
        if (!isLoggedIn()) return null
        val info = GSDataSet()
        info["userId"] = prefs().getString("userId", null)
        info["simId"] = prefs().getString("simId", null)
        return Session(info)
    }

    /** Drops the responses the SDK keeps cached. */
    fun clearCache() {
        AppContextHolder.getAppContext()?.deleteDatabase("gs-cache")
    }

    companion object {
        /**
         * Created when the class loads; it keeps no state itself, all of it lives in the stores.
         */
        private val instance = GSSdkProvider()

        @JvmStatic fun getInstance(): GSSdkProvider = instance
    }
}
