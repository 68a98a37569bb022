package com.galritia.utils

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.view.WindowManager

object ActivityUtils {
    /** The intent with its extras, for the log. */
    @JvmStatic fun describeIntent(intent: Intent): String {
        val extras = intent.extras ?: return intent.toString()
        // Example: extras a=1 and b=x give the intent's text followed by " extras: {a=1, b=x}".
        return intent.toString() + extras.keySet().joinToString(", ", " extras: {", "}") { key ->
            @Suppress("DEPRECATION")
            "$key=${extras.get(key)}"
        }
    }

    @JvmStatic fun getPackageInfo(packageManager: PackageManager, packageName: String, flags: Int): PackageInfo =
        packageManager.getPackageInfo(packageName, flags)

    /** The number in the text, or null after telling onError when the text is not one. */
    @JvmStatic fun parseNumber(text: String, onError: (String, Exception) -> Unit): Double? =
        try {
            // Surrounding whitespace is allowed, and "1e3", "NaN" and "Infinity" parse as numbers
            // too.
            text.trim().toDouble()
        } catch (e: NumberFormatException) {
            // onError gets the text as given, untrimmed.
            onError(text, e)
            null
        }

    /** Navigation waits while the screen is going away or its input is disabled. */
    @JvmStatic fun shouldBlockNavigation(activity: Activity): Boolean {
        val flags = activity.window?.attributes?.flags ?: 0
        // A missing window counts as no flags, so isFinishing alone decides.
        return activity.isFinishing || flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE != 0
    }
}
