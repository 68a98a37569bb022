/*
 * Opens the dashboard as the root view with the drawer locked closed, the menu unlocked and the
 * space view shown. lockOrientation holds the portrait-only check that both onCreate and
 * onConfigurationChanged use.
 */
package com.galritia.galritia

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import androidx.drawerlayout.widget.DrawerLayout
import com.galritia.views.dashboard.DashboardFragment

class GSPlansActivity : GSBaseActivity() {

    // Locks portrait orientation where the resource asks for it
    private fun lockOrientation() {
        if (resources.getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only the orientation lock is reapplied here; the menu, drawer and space-view settings
        // from onCreate are left alone.
        lockOrientation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.initActivity(savedInstanceState, true)

        lockOrientation()
        setNavOpenSilently(false)
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        setMenuLocked(false)
        setSpaceViewVisibility(true)

        val planFragment = DashboardFragment()
        resetToView(planFragment)
    }

}
