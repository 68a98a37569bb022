package com.galritia.uiutils

import android.content.Context

/** A message from a string resource, formatted with its arguments. */
class MessageDialog {
    /**
     * Args are applied only when formatted is true; otherwise they are ignored.
     */
    class Builder(private val resId: Int, private val args: List<Any?> = emptyList(), private val formatted: Boolean = false) {
        fun resolve(context: Context): String =
            if (formatted) context.getString(resId, *args.toTypedArray()) else context.getString(resId)
    }
}
