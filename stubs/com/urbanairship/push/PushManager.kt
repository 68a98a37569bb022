// Stand-in for Airship's SDK (com.urbanairship), which no registry here serves: only the members
// the app calls, written from its callers.
package com.urbanairship.push

import android.os.Bundle

/** Keeps the push listeners and calls them for each push, token and notification status. */
class PushManager {
    interface PushListener {
        fun onPushReceived(message: Bundle, notificationPosted: Boolean)
    }

    interface PushTokenListener {
        fun onPushTokenUpdated(token: String)
    }

    interface NotificationStatusListener {
        fun onChange(optedIn: Boolean)
    }

    interface NotificationListener {
        fun onNotificationOpened(message: Bundle): Boolean
    }

    /**
     * These listeners are only stored; nothing here calls them, unlike Airship, which calls them
     * on each push.
     */
    val pushListeners = mutableListOf<PushListener>()
    val pushTokenListeners = mutableListOf<PushTokenListener>()
    val notificationStatusListeners = mutableListOf<NotificationStatusListener>()
    var notificationListener: NotificationListener? = null
        private set

    fun addPushListener(listener: PushListener) {
        pushListeners.add(listener)
    }

    fun addPushTokenListener(listener: PushTokenListener) {
        pushTokenListeners.add(listener)
    }

    fun addNotificationStatusListener(listener: NotificationStatusListener) {
        notificationStatusListeners.add(listener)
    }

    fun setNotificationListener(listener: NotificationListener?) {
        notificationListener = listener
    }
}
