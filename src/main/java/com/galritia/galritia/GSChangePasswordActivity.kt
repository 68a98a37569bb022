/*
 * Hosts the login-flow screen with the navigation drawer locked shut and the fixed menu hidden.
 * onCreate runs the base set-up through initActivity, reads the flow name and auto-login flag from
 * the launching intent, and hands them to a LoginFlowFragment before showing it.
 * onConfigurationChanged reapplies the orientation lock and the hidden chrome after each
 * configuration change.
 */
package com.galritia.galritia

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import com.galritia.views.accounts.LoginFlowFragment

class GSChangePasswordActivity : GSBaseActivity() {
    /**
     * These defaults hold only when there is no intent. With an intent, a missing "BasicFlow"
     * extra makes this null.
     */
    private var basicFlow: String? = "GSLogin"
    private var autoLoginMode = true

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (resources.getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
        fixedMenu.visibility = View.GONE
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        setSpaceViewVisibility(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs the base set-up before any of the orientation, drawer or menu calls below.
        super.initActivity(savedInstanceState, true)
        if (resources.getBoolean(R.bool.portrait_only)) {
            // Lock to portrait where the resource asks for it
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
        setNavOpenSilently(false)
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        if (intent != null) {
            basicFlow = intent.getStringExtra("BasicFlow")
            // A missing extra keeps auto-login on, so ModeAutoLoginFlow is the default mode.
            autoLoginMode = intent.getBooleanExtra("ModeAutoLogin", true)
        }
        val frag = LoginFlowFragment()
        if (autoLoginMode) {
            frag.setMode(LoginFlowFragment.Mode.ModeAutoLoginFlow)
        } else {
            frag.setMode(LoginFlowFragment.Mode.ModeLoginFlow)
        }
        frag.setBasicFlow(basicFlow)
        showView(frag)
    }
}
