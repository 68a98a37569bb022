package com.galritia.galritia

import android.app.Activity
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import org.robolectric.RuntimeEnvironment

/** Plays React Native's host: builds the app's package on a fresh context and finds a module. */
object Modules {
    fun get(name: String, activity: Activity? = null): NativeModule {
        val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
        // Gives the context a current activity for modules that need one.
        activity?.let { context.onHostResume(it) }
        // first throws when no module has this name.
        return GalritiaPackage().createNativeModules(context).first { it.name == name }
    }
}
