package com.galritia.uiutils

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object LocaleHelper {
    /** A context whose resources use the given language and country. */
    @JvmStatic fun wrapContext(context: Context, language: String, country: String): Context {
        val locale = Locale(language, country)
        // A copy, so the given context's configuration is left unchanged.
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        // Only the returned context uses the locale.
        return context.createConfigurationContext(config)
    }
}
