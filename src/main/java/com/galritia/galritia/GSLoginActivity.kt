/*
 * Picks one of three account screens from the launching intent's "view" extra: login, signup or
 * password migration, with login as the default. onCreate runs the base set-up and locks the menu
 * and drawer, then lets a "backNavigation" extra override the menu lock before building and
 * showing the chosen fragment. onConfigurationChanged restores the orientation and the hidden
 * chrome after each change.
 */
package com.galritia.galritia

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import com.galritia.utils.AppContextHolder
import com.galritia.views.accounts.LoginFragment
import com.galritia.views.accounts.MigratePasswordFragment
import com.galritia.views.accounts.SignupFragment

class GSLoginActivity : GSBaseActivity() {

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
        super.initActivity(savedInstanceState, true)

        if (resources.getBoolean(R.bool.portrait_only)) {
            // Lock to portrait where the resource asks for it
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
        setNavOpenSilently(false)
        setMenuLocked(true)
        setSpaceViewVisibility(false)
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        val bundle = intent.extras
        // Login is the default only when the key is absent. A key holding null or a non-string
        // value gives null, which, like any unknown name, matches no branch, so no fragment is
        // shown.
        var viewStr: String? = "login"
        if (bundle != null && bundle.containsKey("view")) {
            viewStr = bundle.getString("view")
        }

        // The extra's value replaces the lock set above; a value that is not a boolean reads as
        // false.
        if (bundle != null && bundle.containsKey("backNavigation")) {
            setMenuLocked(bundle.getBoolean("backNavigation"))
        }

        if ("login" == viewStr) {
            val loginFragment = LoginFragment()
            val context = AppContextHolder.getAppContext()
            // Uses the activity's application context when AppContextHolder has none.
            loginFragment.setContext(if (context == null) applicationContext else context)
            showView(loginFragment)
        } else if ("signup" == viewStr) {
            val signupFragment = SignupFragment()
            val context = AppContextHolder.getAppContext()
            // The referral code is null when the extras or the key are absent.
            signupFragment.setReferralCode(bundle?.getString("referralCode"))
            signupFragment.setContext(if (context == null) applicationContext else context)
            showView(signupFragment)
        } else if ("migratePassword" == viewStr) {
            val migratePasswordFragment = MigratePasswordFragment()
            // The migration fragment gets all of the intent extras as its arguments, "view"
            // included.
            migratePasswordFragment.setArguments(intent.extras)
            showView(migratePasswordFragment)
        }
    }
}
