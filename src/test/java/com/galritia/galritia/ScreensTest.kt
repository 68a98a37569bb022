/*
 * Starts each screen activity with chosen extras and checks what it shows: the fragment in the
 * content frame, the menu bar's icon and title, the locale, and where back navigation and
 * redirects lead. Every test runs after welcomeDone, which marks the welcome finished without
 * signing anyone in, so screens open instead of redirecting to the welcome screen. Fragment
 * changes made after start only take effect once executePendingTransactions runs. Tests therefore
 * call it before reading the content frame or the back stack.
 */
package com.galritia.galritia

import android.content.pm.PackageManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galritia.galritia.TestSupport.content
import com.galritia.galritia.TestSupport.nextStarted
import com.galritia.galritia.TestSupport.prefs
import com.galritia.galritia.TestSupport.shownText
import com.galritia.galritia.TestSupport.signIn
import com.galritia.galritia.TestSupport.start
import com.galritia.views.accounts.GdprFragment
import com.galritia.views.accounts.LoginFlowFragment
import com.galritia.views.accounts.LoginFragment
import com.galritia.views.accounts.MigratePasswordFragment
import com.galritia.views.accounts.SignupFragment
import com.galritia.views.accounts.WelcomeFragment
import com.galritia.views.dashboard.DashboardFragment
import com.galritia.views.messages.InboxFragment
import com.galritia.views.messages.PermissionContract
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    @Before fun welcomeDone() = signIn()

    @Test fun loginShowsTheViewItsExtraNames() {
        val login = start(GSLoginActivity::class.java)
        assertTrue(content(login) is LoginFragment)
        assertEquals("Log in", login.menuBar!!.findViewById<TextView>(R.id.menuTitle).text)

        // The view extra picks the fragment, and extras such as the referral code or the email
        // reach the fragment's shown text.
        val signup = start(GSLoginActivity::class.java, "view" to "signup", "referralCode" to "FRIEND5")
        assertTrue(content(signup) is SignupFragment)
        assertTrue(shownText(signup).contains("FRIEND5"))

        val migrate = start(GSLoginActivity::class.java, "view" to "migratePassword", "email" to "a@b.c")
        assertTrue(content(migrate) is MigratePasswordFragment)
        assertTrue(shownText(migrate).contains("a@b.c"))
    }

    @Test fun backWithAnEmptyBackStackClosesTheScreen() {
        // An unknown view name adds no fragment and leaves the back stack empty, so back must
        // finish the activity.
        val login = start(GSLoginActivity::class.java, "view" to "unknown")
        assertEquals(0, login.supportFragmentManager.backStackEntryCount)
        login.onBackPressedDispatcher.onBackPressed()
        assertTrue(login.isFinishing)
    }

    @Test fun languageSettingKeepsTheDevicesOwnCountry() {
        val country = Locale.getDefault().country
        prefs("language_settings").edit().putString("language", "es-MX").commit()
        // A full tag sets both the language and the country.
        assertEquals(Locale("es", "MX"), start(GSPlansActivity::class.java).resources.configuration.locales[0])
        prefs("language_settings").edit().putString("language", "pt").commit()
        // A bare language keeps the device's default country read above, here pairing "pt" with
        // it.
        assertEquals(Locale("pt", country), start(GSPlansActivity::class.java).resources.configuration.locales[0])
    }

    @Test fun backNavigationExtraDecidesTheRootIcon() {
        // The login screen locks its menu, so its root shows back; "backNavigation" false unlocks it.
        val locked = start(GSLoginActivity::class.java)
        assertEquals(View.VISIBLE, locked.menuBar!!.findViewById<ImageView>(R.id.menuIcon).visibility)
        // Passed as a Boolean: start keeps Boolean extras typed and turns every other value into a
        // string.
        val unlocked = start(GSLoginActivity::class.java, "backNavigation" to false)
        assertEquals(View.INVISIBLE, unlocked.menuBar!!.findViewById<ImageView>(R.id.menuIcon).visibility)
    }

    @Test fun loginFlowFollowsModeAutoLogin() {
        val auto = start(GSChangePasswordActivity::class.java, "BasicFlow" to "GSSignup")
        assertTrue(content(auto) is LoginFlowFragment)
        assertTrue(shownText(auto).contains("ModeAutoLoginFlow") && shownText(auto).contains("GSSignup"))
        // With no BasicFlow extra and ModeAutoLogin set to false, the fragment shows the manual
        // mode instead.
        val manual = start(GSChangePasswordActivity::class.java, "ModeAutoLogin" to false)
        assertTrue(shownText(manual).contains("ModeLoginFlow"))
    }

    @Test fun plansShowTheDashboardAsRoot() {
        val plans = start(GSPlansActivity::class.java)
        assertTrue(content(plans) is DashboardFragment)
        // The root dashboard is itself a back stack entry, so the count is one rather than zero.
        assertEquals(1, plans.supportFragmentManager.backStackEntryCount)
    }

    @Test fun gdprAsksForAccountConfirmationWhenTold() {
        assertTrue(content(start(GSGDPRActivity::class.java)) is GdprFragment)
        // Without the extra, no confirmation text is shown.
        assertFalse(shownText(start(GSGDPRActivity::class.java)).contains("Confirm"))
        assertTrue(shownText(start(GSGDPRActivity::class.java, "showAccountConfirmScreen" to true)).contains("Confirm"))
    }

    @Test fun welcomeFlowShowsWelcomeAndTellsThePermissionListener() {
        val common = start(GSCommonActivity::class.java, "BasicFlow" to "GSPartner", "referralCode" to "R1")
        assertTrue(content(common) is WelcomeFragment)
        assertTrue(shownText(common).contains("GSPartner") && shownText(common).contains("R1"))

        var told = 0
        common.setPermissionListener(object : PermissionContract.PermissionListener {
            override fun onPermissionResult() { told++ }
        })
        val permission = arrayOf(android.Manifest.permission.CAMERA)
        // Request code 2 results are written as ALLOW or DENY to debug_settings; of the three
        // results delivered, the listener is expected to hear of only two.
        common.onRequestPermissionsResult(2, permission, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals("ALLOW", prefs("debug_settings").getString("permissionResult", null))
        common.onRequestPermissionsResult(2, permission, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("DENY", prefs("debug_settings").getString("permissionResult", null))
        common.onRequestPermissionsResult(3, permission, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(2, told)
    }

    @Test fun menuIconAndTitleFollowTheBackStackAndBackPops() {
        val main = start(MainActivity::class.java)
        val icon = main.menuBar!!.findViewById<ImageView>(R.id.menuIcon)
        val title = main.menuBar!!.findViewById<TextView>(R.id.menuTitle)
        // At the root the icon is hidden and the title names the plans dashboard.
        assertEquals(View.INVISIBLE, icon.visibility)
        assertEquals("My plans", title.text)

        main.showView(InboxFragment())
        main.supportFragmentManager.executePendingTransactions()
        assertEquals(View.VISIBLE, icon.visibility)
        assertEquals(R.drawable.ic_nav_back, shadowOf(icon.drawable).createdFromResId)
        assertEquals("Messages", title.text)

        // With back navigation disabled, a back press must leave the inbox in place.
        main.setBackNavigationEnabled(false)
        main.onBackPressedDispatcher.onBackPressed()
        main.supportFragmentManager.executePendingTransactions()
        assertTrue(content(main) is InboxFragment)

        main.setBackNavigationEnabled(true)
        main.onBackPressedDispatcher.onBackPressed()
        main.supportFragmentManager.executePendingTransactions()
        assertTrue(content(main) is DashboardFragment)
        assertEquals("My plans", title.text)
        assertFalse(main.isFinishing)
        // A back press at the root finishes the activity instead of popping.
        main.onBackPressedDispatcher.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test fun screensRedirectDynamicLinksAndGoBackToTheLauncherUntilTheWelcomeIsDone() {
        // A deep link extra makes the screen finish and hand over to the dynamic link activity.
        assertTrue(start(GSPlansActivity::class.java, "deepLinkUrl" to "https://x.example/?promoCode=A").isFinishing)
        assertEquals(GSFirebaseDynamicLinkActivity::class.java.name, nextStarted()!!.component!!.className)
        // Overrides welcomeDone from the setup, so the same screen now finishes and sends the user
        // to the welcome screen.
        signIn(welcomeDone = false)
        assertTrue(start(GSPlansActivity::class.java).isFinishing)
        assertEquals(GSWelcomeActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test fun backgroundResourceZeroClearsAndADrawableShows() {
        val plans = start(GSPlansActivity::class.java)
        val frame = plans.findViewById<View>(R.id.background_frame)
        assertTrue(plans.setBackgroundResourceCompat(R.drawable.ic_nav_menu))
        assertEquals(R.drawable.ic_nav_menu, shadowOf(frame.background).createdFromResId)
        // Resource id 0 is accepted and clears the frame's background rather than failing.
        assertTrue(plans.setBackgroundResourceCompat(0))
        assertNull(frame.background)
    }
}
