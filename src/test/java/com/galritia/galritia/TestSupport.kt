package com.galritia.galritia

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.galritia.utils.AppContextHolder
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Shared steps of the screen tests: start a screen as an intent would, read what it shows. */
object TestSupport {
    val app get() = RuntimeEnvironment.getApplication()

    private var providersStarted = false

    /**
     * What a device has done before any activity: granted the install-time permissions that the
     * manifest asks for, and created its content providers at process start. All tests share one
     * process, so the providers are created once.
     */
    fun startProcess() {
        // Granted before the early return: permissions belong to the application, which each test
        // gets anew.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WAKE_LOCK)
        if (providersStarted) return
        providersStarted = true
        for (provider in app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()) {
            // The manifest gives only class names, so this cast can't be checked.
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(provider.name) as Class<ContentProvider>, provider.authority)
        }
    }

    /** Runs the main looper until done, waiting up to five seconds for work that other threads hand to it. */
    fun idleUntil(done: () -> Boolean) {
        // 50 rounds with a 100 ms sleep give five seconds. A timeout returns silently, so the
        // caller must assert the result itself.
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(100)
        }
    }

    fun prefs(name: String): SharedPreferences = AppContextHolder.prefs(name)

    /** Marks the welcome as done, and signs a user in when a user id is given. */
    fun signIn(userId: String? = null, welcomeDone: Boolean = true) {
        // putString with null removes the key, so signing out leaves no userId or authTokens.
        // simId is always "sim-1".
        prefs("gs_sdk").edit().putBoolean("welcomeCompleted", welcomeDone).putString("userId", userId)
            .putString("simId", "sim-1").commit()
        prefs("secure_preferences").edit().putString("authTokens", if (userId == null) null else "token").commit()
    }

    fun <T : Activity> start(type: Class<T>, vararg extras: Pair<String, Any>): T {
        val intent = Intent(app, type)
        // Booleans are put as booleans; every other value is put as its string, so 5 arrives as
        // "5".
        for ((key, value) in extras) when (value) {
            is Boolean -> intent.putExtra(key, value)
            else -> intent.putExtra(key, value.toString())
        }
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    fun content(activity: FragmentActivity): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.content_frame)

    /**
     * Throws if there is no content fragment or its view isn't a TextView.
     */
    fun shownText(activity: FragmentActivity): String = (content(activity)?.view as TextView).text.toString()

    /**
     * Each call takes one started intent; null once none remain.
     */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity
}
