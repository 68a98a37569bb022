package com.galritia.utils

/** What the app was opened from: a notification, its category, value and SIM. */
object NotificationLaunchInfo {
    /**
     * A null value removes the key. Every setter below goes through this.
     */
    private fun put(key: String, value: String?) {
        AppContextHolder.prefs("notification_launch").edit().putString(key, value).apply()
    }

    /**
     * Kept as text, not as a boolean.
     */
    @JvmStatic fun setFromNotification(fromNotification: String) = put("fromNotification", fromNotification)

    @JvmStatic fun setCategory(category: String?) = put("category", category)

    @JvmStatic fun setValue(value: String?) = put("value", value)

    @JvmStatic fun setSimId(simId: String?) = put("simId", simId)
}
