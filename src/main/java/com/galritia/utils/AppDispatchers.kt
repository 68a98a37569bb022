package com.galritia.utils

/** Values handed on to the app's JavaScript side: the push channel id. */
object AppDispatchers {
    @JvmStatic fun setChannelId(channelId: String?) {
        // A null channel id removes the stored one.
        AppContextHolder.prefs("app_dispatchers").edit().putString("channelId", channelId).apply()
    }
}
