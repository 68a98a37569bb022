// Stand-in for Airship's SDK (com.urbanairship), which no registry here serves: only the members
// the app calls, written from its callers.
package com.urbanairship

/** The set of enabled feature flags. */
class PrivacyManager {
    /**
     * Flags are kept as separate values, not bits. Unlike Airship, enabling a combined flag here
     * enables none of its parts.
     */
    private val enabled = mutableSetOf<Int>()

    fun enable(vararg features: Int) {
        enabled.addAll(features.toList())
    }

    fun disable(vararg features: Int) {
        enabled.removeAll(features.toSet())
    }

    fun isEnabled(feature: Int): Boolean = feature in enabled
}
