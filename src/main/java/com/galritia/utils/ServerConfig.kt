package com.galritia.utils

import com.galritia.galritia.StringResources

/** Where the app's backend is: the base URL from the server resource, unless the settings override it. */
object ServerConfig {
    /**
     * A stored baseUrl wins. Without one, the resource is read, which throws before
     * AppContextHolder.init.
     */
    private fun prefs() = AppContextHolder.prefs("server_config")

    /** The backend's base URL, ending in "/". */
    @JvmStatic fun getBaseUrl(): String =
        prefs().getString("baseUrl", null)
            ?: AppContextHolder.getAppContext()!!.getString(StringResources.server_base_url)
}
