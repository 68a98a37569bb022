/*
 * Launches one activity under Robolectric and reports what it shows. The activity is either the
 * package's launch intent or a class named by the "activity" property, with extras parsed from the
 * "extras" property. After the main looper runs for one second, it prints the activity class and
 * the fragment in the content frame and menu title where those exist. It also prints every visible
 * text under the decor view and the next activity the app started, and it saves the decor view as
 * a PNG file.
 */
package com.galritia.galritia.tools

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galritia.galritia.GSBaseActivity
import com.galritia.galritia.R
import com.galritia.galritia.TestSupport
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Starts the app as a device would, from its launcher activity or the one given, and prints what
 * it shows; writes a screenshot. Run: mvn -q test -Dtest=StartApp [-Dactivity=NAME] [-Dextras=k=v,k:boolean=true]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test fun start() {
        val app = RuntimeEnvironment.getApplication()
        TestSupport.startProcess()
        val name = System.getProperty("activity")
        // A name without a dot is taken as a class in com.galritia.galritia, so "Main" becomes
        // "com.galritia.galritia.Main". With no property set, the package must have a launch
        // intent or the !! throws.
        val intent = if (name.isNullOrEmpty()) app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            else Intent().setClassName(app, if (name.contains('.')) name else "com.galritia.galritia.$name")
        // Entries without '=' are dropped. The key is the text before the first '=' and the value
        // is everything after it, so a value can hold '=' but never ','. A key ending in
        // ":boolean" is stored as a Boolean under the bare key, so "k:boolean=true" becomes
        // k=true; every other value stays a String.
        System.getProperty("extras")?.split(',')?.filter { it.contains('=') }?.forEach {
            val key = it.substringBefore('=')
            if (key.endsWith(":boolean")) intent.putExtra(key.removeSuffix(":boolean"), it.substringAfter('=').toBoolean())
            else intent.putExtra(key, it.substringAfter('='))
        }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views exist before anything is read.
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the screen settles, as a user sees it
        println("ACTIVITY ${activity.javaClass.name}")
        (activity as? FragmentActivity)?.supportFragmentManager?.findFragmentById(R.id.content_frame)?.let {
            println("FRAGMENT ${it.javaClass.name}")
        }
        (activity as? GSBaseActivity)?.menuBar?.findViewById<TextView>(R.id.menuTitle)?.let { println("TITLE ${it.text}") }
        val root = activity.window.decorView
        texts(root).forEach { println("TEXT $it") }
        // A view that was never laid out has a width or height of 0, and createBitmap rejects 0,
        // so each side is at least 1 pixel.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The "shot" property overrides the path, which is relative to the working directory
        // unless given absolute.
        val file = File(System.getProperty("shot", "target/screenshot.png"))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("SCREENSHOT ${file.absolutePath}")
        // This is read last, so it reports an activity started during creation or during the
        // one-second settle.
        shadowOf(app).nextStartedActivity?.let { println("NEXT ${it.component?.className}") }
    }

    /**
     * Walks depth-first in child order. A view that is not VISIBLE drops its whole subtree. Line
     * breaks in a TextView become " / ", and blank texts are left out.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString().replace("\n", " / ")).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
