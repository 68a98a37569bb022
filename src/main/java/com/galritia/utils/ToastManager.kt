package com.galritia.utils

/**
 * Delayed tasks such as hiding a toast, on the main thread, one pending task per id: the
 * TimeoutScheduler's tasks, under the name the screens call.
 */
object ToastManager {
    @JvmStatic fun schedule(id: String, millis: Long, task: () -> Unit) = TimeoutScheduler.schedule(id, millis, task)

    @JvmStatic fun cancel(id: String) = TimeoutScheduler.cancel(id)
}
