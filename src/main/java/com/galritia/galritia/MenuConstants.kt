package com.galritia.galritia

/** Icons of the menu bar, the scanners and notifications. */
object MenuConstants {
    /** The drawer's menu icon; in landscape the drawer is shown inline, so the icon is hidden. */
    const val landscapeHiddenIcon = R.drawable.ic_nav_menu
    /**
     * Drawable resource ids, not drawables; load them through a Context or a view.
     */
    const val flashOnIcon = R.drawable.ic_flash_on
    const val flashOffIcon = R.drawable.ic_flash_off
    const val notification_icon = R.drawable.ic_notification
}
