package com.galritia.utils

/** How often each transaction's alarm has fired, kept across processes. */
class AlarmUtils private constructor() {
    private fun prefs() = AppContextHolder.prefs("alarm_counts")

    /** The counts by transaction id; a count put into the map is written to the store at once. */
    fun getAlarmCountMap(): MutableMap<String, Int> {
        // Each call builds a new map from the store. Puts on one map are not seen by a map from
        // another call until that call is made again.
        val map = object : HashMap<String, Int>() {
            // The write is queued with apply before the map changes, so the store is written even
            // when the value is unchanged.
            override fun put(key: String, value: Int): Int? {
                prefs().edit().putInt(key, value).apply()
                return super.put(key, value)
            }
        }
        // putIfAbsent does not go through put, so loading writes nothing back
        for ((id, count) in prefs().all) {
            // Entries stored as anything but Int are left out.
            if (count is Int) map.putIfAbsent(id, count)
        }
        return map
    }

    companion object {
        /**
         * Made when the class loads. Every caller shares this one instance.
         */
        private val instance = AlarmUtils()

        @JvmStatic fun getInstance(): AlarmUtils = instance
    }
}
