package com.galritia.utils

/** Test data handed to the app through its launch extras. */
object TestDataStore {
    @JvmStatic fun put(key: String, value: String?) {
        // A null value removes the key.
        AppContextHolder.prefs("testData").edit().putString(key, value).apply()
    }
}
