/*
 * Names the menu bar's R.id values; each constant is the same int as its id.
 */
package com.galritia.galritia

/** Ids of the menu bar's views. */
object ViewIds {
    const val menuIcon = R.id.menuIcon
    const val menuButton = R.id.menuButton
    const val menuTitle = R.id.menuTitle
    const val menuFooter = R.id.menuFooter
    const val btnFrame = R.id.btnFrame
    const val menuContent = R.id.menuContent
    const val spaceView = R.id.spaceView
}
