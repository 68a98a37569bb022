package com.galritia.utils

import android.os.Handler
import android.os.Looper

/** Delayed tasks on the main thread, at most one pending per tag. */
object TimeoutScheduler {
    private val handler = Handler(Looper.getMainLooper())
    private val pending = HashMap<String, Runnable>()

    /** Runs task after millis; a task pending under the same tag is replaced. */
    @JvmStatic fun schedule(tag: String, millis: Long, task: () -> Unit) {
        // Cancels the earlier runnable, so only the newest task under a tag fires.
        cancel(tag)
        val runnable = Runnable {
            // Removed before the task runs, so the task may schedule again under its own tag.
            pending.remove(tag)
            task()
        }
        pending[tag] = runnable
        // The delay counts from this call.
        handler.postDelayed(runnable, millis)
    }

    @JvmStatic fun cancel(tag: String) {
        pending.remove(tag)?.let { handler.removeCallbacks(it) }
    }
}
