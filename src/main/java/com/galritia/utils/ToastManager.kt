package com.galritia.utils

import android.os.Handler
import android.os.Looper

/**
 * Runs delayed tasks (such as hiding a toast) on the main thread, one pending task per id: a new
 * schedule for an id replaces the task still pending for it.
 */
object ToastManager {
    private val handler = Handler(Looper.getMainLooper())
    private val pending = HashMap<String, Runnable>()

    @JvmStatic fun schedule(id: String, millis: Long, task: () -> Unit) {
        cancel(id)
        val runnable = Runnable {
            pending.remove(id)
            task()
        }
        pending[id] = runnable
        handler.postDelayed(runnable, millis)
    }

    @JvmStatic fun cancel(id: String) {
        pending.remove(id)?.let { handler.removeCallbacks(it) }
    }
}
