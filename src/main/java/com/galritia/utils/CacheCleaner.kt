package com.galritia.utils

object CacheCleaner {
    /** Drops the cached network responses and their tags. */
    @JvmStatic fun clearNetworkCache() {
        // Does nothing before AppContextHolder.init. A database that does not exist leaves
        // deleteDatabase returning false.
        AppContextHolder.getAppContext()?.deleteDatabase("gs-etag-cache")
    }
}
