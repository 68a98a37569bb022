package com.galritia.galritia

/** The app's colours and colour drawables, by the names the code reads. */
object ColorResources {
    /**
     * These are resource ids, not colour values; resolve them through a Context before use.
     */
    const val menuButtonText = R.color.menu_button_text
    const val scanLineFirstFrame = R.drawable.scan_line_first
    const val scanLineSecondFrame = R.drawable.scan_line_second
}
