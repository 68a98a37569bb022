package com.galritia.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Holds the application context, set once by the app's start, for code that has none at hand.
 */
object AppContextHolder {
    private var context: Context? = null

    @JvmStatic fun init(context: Context) {
        // Keeps only the application context, so a passed activity is not held after it ends.
        this.context = context.applicationContext
    }

    /**
     * Null before init. prefs below throws then, through its !!.
     */
    @JvmStatic fun getAppContext(): Context? = context?.applicationContext

    /** The store of the given name; each small store of the app keeps its own file. */
    @JvmStatic fun prefs(name: String): SharedPreferences =
        getAppContext()!!.getSharedPreferences(name, Context.MODE_PRIVATE)
}
