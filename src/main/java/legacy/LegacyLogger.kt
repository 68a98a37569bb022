package legacy

import com.galritia.service.GSLogger

/**
 * Logs the legacy-data migration's messages through the app's logger.
 */
object LegacyLogger {
    @JvmStatic fun log(message: String) {
        // Every message goes out under the one tag LegacyAppMigration.
        GSLogger.log(message, "LegacyAppMigration")
    }
}
