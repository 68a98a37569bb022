package legacy

import android.content.Context

// TODO(helper): stub for the build
object LegacySecurePrefs {
    @JvmStatic fun getString(context: Context, key: String): String? = TODO()
}
