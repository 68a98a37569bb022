package legacy

import android.content.Context

/**
 * The legacy app's "SecureCipherPrefs" store; values are read as stored.
 */
object LegacySecurePrefs {
    private const val PREFS = "SecureCipherPrefs"

    /**
     * Null when the key is absent; the value is returned exactly as stored.
     */
    @JvmStatic fun getString(context: Context, key: String): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null)
}
