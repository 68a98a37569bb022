package com.galritia.utils

import com.galritia.service.GSLogger

object DebugSettings {
    /** Keeps the last permission answer ("ALLOW" or "DENY") for debugging. */
    @JvmStatic fun logPermissionResult(result: String) {
        GSLogger.info("Permission result: $result")
        // Each call overwrites the previous answer; only the latest is kept.
        AppContextHolder.prefs("debug_settings").edit().putString("permissionResult", result).apply()
    }
}
