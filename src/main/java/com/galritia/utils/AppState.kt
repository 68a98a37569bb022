package com.galritia.utils

/** Start-up state: the sequence status, the signed-in flag and the last version that ran. */
object AppState {
    private fun prefs() = AppContextHolder.prefs("app_state")

    /**
     * Null until a status has been set.
     */
    @JvmStatic fun getStatus(): String? = prefs().getString("status", null)

    @JvmStatic fun setStatus(status: String) {
        prefs().edit().putString("status", status).apply()
    }

    @JvmStatic fun setFlag(flag: Boolean) {
        prefs().edit().putBoolean("flag", flag).apply()
    }

    @JvmStatic fun getLastVersion(): String? = prefs().getString("lastVersion", null)

    /**
     * A null version removes the stored one, so getLastVersion gives null again.
     */
    @JvmStatic fun setLastVersion(version: String?) {
        prefs().edit().putString("lastVersion", version).apply()
    }
}
