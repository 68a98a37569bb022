package com.galritia.utils

/** Metadata key-value pairs as versions before 7.5 stored them. */
object LegacyPrefs {
    /**
     * Null when the old store holds no metadata.
     */
    @JvmStatic fun getMetadataArgs(): String? = AppContextHolder.prefs("metadataPrefs").getString("metadataArgs", null)
}
