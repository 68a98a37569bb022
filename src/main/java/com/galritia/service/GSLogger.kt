/*
 * Each public call picks an android.util.Log level and builds its text through line; error also
 * passes cause's Throwable to Log.e. The log-prefixed methods forward to the vararg forms.
 */
package com.galritia.service

import android.util.Log

/**
 * The app's logger: every call form the code uses, written to android.util.Log. Tags, when given,
 * lead the line; a Throwable among them is logged with its stack trace.
 */
object GSLogger {
    private const val TAG = "Galritia"

    private fun line(message: Any?, tags: Array<out Any?>): String {
        val names = tags.filter { it !is Throwable }
        // Example: the message "Push received" with the tags ("UALib", null) gives "[UALib, null]
        // Push received". Null tags are kept.
        return if (names.isEmpty()) "$message" else "[${names.joinToString()}] $message"
    }

    private fun cause(tags: Array<out Any?>): Throwable? = tags.firstOrNull { it is Throwable } as Throwable?

    @JvmStatic fun log(message: String?, vararg tags: String?) { Log.v(TAG, line(message, tags)) }

    @JvmStatic fun debug(message: String?, vararg tags: String?) { Log.d(TAG, line(message, tags)) }

    @JvmStatic fun info(message: String?, vararg tags: String?) { Log.i(TAG, line(message, tags)) }

    @JvmStatic fun warning(message: String?, vararg tags: String?) { Log.w(TAG, line(message, tags)) }

    @JvmStatic fun error(message: Any?, vararg tags: Any?) { Log.e(TAG, line(message, tags), cause(tags)) }

    @JvmStatic fun exception(e: Throwable, message: String?) { Log.e(TAG, message, e) }

    @JvmStatic fun logDebug(message: String?, tags: String?) = debug(message, tags)

    @JvmStatic fun logInfo(message: String?, tags: String?) = info(message, tags)

    @JvmStatic fun logWarning(message: String?, tags: String?) = warning(message, tags)

    /**
     * The tags and e become two vararg entries. line prints the tags and cause finds e, and a null
     * tags string still shows as "[null]".
     */
    @JvmStatic fun logError(e: Throwable, message: String?, tags: String?) = error(message, tags, e)
}
