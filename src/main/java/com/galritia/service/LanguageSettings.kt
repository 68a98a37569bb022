package com.galritia.service

import com.galritia.utils.AppContextHolder
import java.util.Locale

object LanguageSettings {
    /** The app's language as "fr" or "fr-CA": the stored setting, else the device language. */
    @JvmStatic fun getApplicationLanguage(): String {
        // Without an app context the stored setting is not read and the device language is used.
        val stored = AppContextHolder.getAppContext()?.let {
            AppContextHolder.prefs("language_settings").getString("language", null)
        }
        // The device fallback is the language code only, with no country.
        return stored ?: Locale.getDefault().language
    }
}
