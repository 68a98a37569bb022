/*
 * Shows the welcome screen as the root view with the drawer locked closed, and acts as the
 * permission requester for fragments that register a listener. On create it reads the flow name
 * from the intent, passes the push channel id (or an empty string) to AppDispatchers, starts an
 * inbox fetch, and resets the view stack to a WelcomeFragment that carries the flow and referral
 * code. Results for permission request code 2 are logged as allow or deny and reported to the
 * listener set through setPermissionListener.
 */
package com.galritia.galritia

import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import com.galritia.service.GSLogger
import com.galritia.utils.AppDispatchers
import com.galritia.utils.DebugSettings
import com.galritia.views.accounts.WelcomeFragment
import com.galritia.views.messages.PermissionContract
import com.urbanairship.UAirship
import com.urbanairship.messagecenter.MessageCenter
import com.urbanairship.util.UAStringUtil

class GSCommonActivity : GSBaseActivity(), PermissionContract.PermissionRequester {

    private var basicFlow: String? = "GSLogin"
    /**
     * Only one listener is kept. A later setPermissionListener replaces the earlier one, and
     * results that arrive before any call are logged but not reported.
     */
    private var permissionListener : PermissionContract.PermissionListener? = null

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
        setSpaceViewVisibility(false)
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        basicFlow = if (intent != null) intent.getStringExtra("BasicFlow") else null
        var channelId = UAirship.shared().channel.id
        // A null or empty channel id becomes an empty string, so setChannelId below never gets a
        // missing id.
        if (UAStringUtil.isEmpty(channelId)) {
            channelId = ""
        }
        GSLogger.logDebug("Channel Id:$channelId", "GSBaseActivity")
        AppDispatchers.setChannelId(channelId)

        // Starts a refresh of the message center inbox; its result is not awaited here.
        MessageCenter.shared().inbox.fetchMessages()

        val firstFragment = WelcomeFragment()
        firstFragment.setBasicFlow(basicFlow)
        // A missing referralCode extra passes null to the fragment.
        firstFragment.setReferralCode(intent.getStringExtra("referralCode"))
        resetToView(firstFragment)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Only request code 2 is handled; any other code goes only to the base class.
            2 -> {
                // An empty grantResults array, as from a cancelled request, counts as DENY. Both
                // branches notify the listener in the same way, so it gets no grant state, only
                // word that a result arrived.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DebugSettings.logPermissionResult("ALLOW")
                    permissionListener?.onPermissionResult()
                } else {
                    DebugSettings.logPermissionResult("DENY")
                    permissionListener?.onPermissionResult()
                }
            }
        }
    }

    override fun setPermissionListener(listener: PermissionContract.PermissionListener) {
        permissionListener = listener
    }
}
