/*
 * Shows the GDPR consent screen with the drawer locked closed and the fixed menu hidden. onCreate
 * runs the base set-up, reads whether the account confirmation step should appear, and passes that
 * flag to a GdprFragment before showing it. onConfigurationChanged reapplies the orientation and
 * chrome settings after each change.
 */
package com.galritia.galritia

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import com.galritia.views.accounts.GdprFragment

class GSGDPRActivity : GSBaseActivity() {

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (resources.getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
        fixedMenu.visibility = View.GONE
        setMenuLocked(false)
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        setSpaceViewVisibility(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.initActivity(savedInstanceState, true)

        if (resources.getBoolean(R.bool.portrait_only)) {
            // Lock to portrait where the resource asks for it
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
        setNavOpenSilently(false)
        setMenuLocked(false)
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        // A missing showAccountConfirmScreen extra leaves the account confirmation off.
        val showAccountConfirm = intent.getBooleanExtra("showAccountConfirmScreen", false)
        val gdprFragment = GdprFragment()
        gdprFragment.setShowAccountConfirm(showAccountConfirm)
        showView(gdprFragment)
    }
}
