/*
 * Base activity for the app's screens. It wraps the context in the chosen app language, builds a
 * shared layout (toolbar, menu bar, drawer, bottom bar, progress bar) and hosts each screen as a
 * fragment in one content frame with a back stack. The back stack depth, navOpen, menuLocked and
 * backNavigationEnabled decide whether the menu bar button toggles the drawer or goes back.
 * Subclasses call initActivity from their own onCreate, after any setShowWelcome, and before
 * touching the lateinit views. A single message center listener, owned by the last screen set up,
 * opens the inbox or restarts the task with the message's launch info.
 */
package com.galritia.galritia

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import android.widget.ListView
import android.widget.ProgressBar

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.galritia.menu.GSUIMenuBar
import com.galritia.sdk.GSDataSet
import com.galritia.sdk.GSSdkProvider
import com.galritia.service.GSLogger
import com.galritia.service.LanguageSettings
import com.galritia.uiutils.GSBottomNavigationView
import com.galritia.uiutils.LocaleHelper
import com.galritia.uiutils.TabFragment
import com.galritia.utils.NotificationLaunchInfo
import com.galritia.views.messages.InboxFragment
import com.galritia.views.messages.MessageDetailView
import com.google.android.material.navigation.NavigationView
import com.urbanairship.messagecenter.MessageCenter

import java.util.Locale

open class GSBaseActivity : AppCompatActivity() {
  private var bottomNavigationView: GSBottomNavigationView? = null
  /**
   * True when the menu bar button toggles the drawer, false when it acts as back. updateMenuState
   * and configurePrimaryNavigationIcon set it, and the click listener built in initActivity reads
   * it.
   */
  private var menuBackIcon: Boolean = false
  private var navOpen = false
  /**
   * The setting is split on '-'. For example, "de-AT" gives language "de" and country "AT", and
   * "fr" has no second part, so the country comes from the device's default locale. The wrapped
   * context is in place before any resource is loaded.
   */
  override fun attachBaseContext(newBase: Context) {
    val langCountry = LanguageSettings.getApplicationLanguage().split('-')
    val language = langCountry[0]
    val countryCode = langCountry.getOrNull(1) ?: Locale.getDefault().country
    super.attachBaseContext(LocaleHelper.wrapContext(newBase, language, countryCode))
  }

  /**
   * Read only in initActivity, so setShowWelcome takes effect only if called before it.
   */
  private var showWelcome = true
  var menuBar: GSUIMenuBar? = null
    private set
  protected var drawerListView: ListView? = null
    private set
  private var backgroundView: ViewGroup? = null
  private var bottomContainer: ViewGroup? = null

  private var backStackListener: FragmentManager.OnBackStackChangedListener? = null
  /**
   * Taken once at the end of initActivity and not refreshed later.
   */
  private var loggedIn = false

  // Temporary hold all data set by fragment to share with activity
  private var dataSet: GSDataSet? = null
  private var backButton: ImageButton? = null
  /**
   * While true, updateMenuState shows the back icon even when one or no back stack entry remains.
   */
  private var menuLocked = false
  private var progressBar: ProgressBar? = null
  /**
   * While false, handleBackPress ignores back presses and the back icon is replaced by -1.
   */
  private var backNavigationEnabled = true

  protected fun setBottomNavigationView(bottomNavigationView: GSBottomNavigationView?) {
    this.bottomNavigationView = bottomNavigationView
  }

  fun getBottomNavigationView(): GSBottomNavigationView? {
    return bottomNavigationView
  }

  fun setBackNavigationEnabled(backNavigationEnabled: Boolean) {
    this.backNavigationEnabled = backNavigationEnabled
  }

  protected fun setMenuLocked(locked: Boolean) {
    menuLocked = locked
  }

  /**
   * The lateinit views below are assigned in initActivity; reading them earlier throws
   * UninitializedPropertyAccessException.
   */
  protected lateinit var fixedMenu: ListView

  protected lateinit var mDrawerLayout: DrawerLayout

  protected lateinit var nvView: NavigationView
  protected lateinit var nvView_landScape: NavigationView

  /**
   * True when the extras carry the Firebase dynamic link data key or a non-empty "deepLinkUrl".
   */
  private val isDynamicLinkIntent: Boolean
    get() {
      val deepLinkUrl = intent.extras?.getString("deepLinkUrl")
      return intent.extras?.containsKey("com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA") ?: false ||
        deepLinkUrl != null && deepLinkUrl.isNotEmpty()
    }

  protected fun setShowWelcome(showWelcome: Boolean) {
    this.showWelcome = showWelcome
  }

  fun refreshActionBar() {
    val actionBar = supportActionBar
    actionBar?.show()
  }

  fun setNavOpen(navOpen: Boolean) {
    this.navOpen = navOpen
    updateMenuState()
  }

  /**
   * Stores the flag only; the icon changes at the next updateMenuState, for example on the next
   * back stack change.
   */
  protected fun setNavOpenSilently(navOpen: Boolean) {
    this.navOpen = navOpen
  }

  protected fun isLoggedIn(): Boolean {
    return this.loggedIn
  }

  private fun hideKeyboard(v: View) {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    imm?.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
  }

  /**
   * The AppCompatActivity onCreate runs here with a null bundle, so no saved fragment state is
   * restored into this activity.
   */
  protected fun initActivity(savedInstanceState: Bundle?, addActionBar: Boolean) {
    super.onCreate(null)

    // Bound to this activity's lifecycle and enabled from the start, so every system back press
    // goes to handleBackPress.
    onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
      override fun handleOnBackPressed() {
        handleBackPress()
      }
    })

    // Replaces any listener set by an earlier screen. In MainActivity, an open message detail is
    // popped and replaced by the detail for the new category, which is then marked read; otherwise
    // an inbox filtered to that category is pushed under the tag "inbox". The listener returns
    // true in both branches.
    MessageCenter.shared().setOnShowMessageCenterListener { category ->
      if (this@GSBaseActivity is MainActivity) {
        val fragments = supportFragmentManager.fragments
        if (fragments.lastOrNull() is MessageDetailView) {
          popBackStack()
          showView(MessageDetailView.newInstance(category))
          MessageCenter.shared()?.inbox?.markMessagesRead(setOf(category))
        } else {
          val frg = InboxFragment()
          frg.setCategory(category)
          showFragment(frg, "inbox")
        }
        refreshActionBar()
      } else {
        // Other screens record the launch info in NotificationLaunchInfo, where the next activity
        // can read it once the task is cleared.
        NotificationLaunchInfo.setFromNotification(true.toString())
        NotificationLaunchInfo.setCategory("CategoryMessageCenter")
        NotificationLaunchInfo.setValue(category)

        val intent: Intent
        if (GSSdkProvider.getInstance().isLoggedIn()) {
          val userInfo = GSSdkProvider.getInstance().getCurrentSession()?.getUserInfo()
          NotificationLaunchInfo.setSimId(userInfo?.get("simId") as? String)
          intent = Intent(this@GSBaseActivity, MainActivity::class.java)
          // With CLEAR_TASK plus NEW_TASK, the started activity becomes the only one in a fresh
          // task.
          intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        } else {
          intent = Intent(this@GSBaseActivity, GSLoginActivity::class.java)
          intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
          intent.putExtra("view", "login")
        }
        startActivity(intent)
      }

      true
    }
    // Lets onDestroy tell whether this instance still owns the listener.
    messageCenterOwner = this

    // finish() does not return from this method, so the remaining setup still runs for this
    // instance.
    if (isDynamicLinkIntent) {
      GSLogger.info("Dynamic link recognized. Redirecting to GSDynamicLinkActivity...", "firebase", "startup")
      val dynamicLinkIntent = Intent(intent)
      dynamicLinkIntent.setClass(applicationContext, GSFirebaseDynamicLinkActivity::class.java)
      dynamicLinkIntent.putExtra("dynamicLinkNewActivityStack", "true")
      dynamicLinkIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
      startActivity(dynamicLinkIntent)
      finish()
    }

    if (showWelcome && !GSSdkProvider.getInstance().isWelcomeCompleted()) {
      val intent = Intent(this, GSWelcomeActivity::class.java)
      startActivity(intent)
      finish()
    }

    // Must come before every findViewById below, which look up views in this layout.
    setContentView(R.layout.activity_main)

    val toolbar = findViewById<Toolbar>(R.id.toolbar)
    setSupportActionBar(toolbar)
    val actionBar = supportActionBar
    actionBar?.setDisplayHomeAsUpEnabled(false)
    actionBar?.setDisplayShowTitleEnabled(false)
    if (!addActionBar && actionBar != null) {
      actionBar.hide()
    }

    // Fresh per setup and dropped in onDestroy, so putData and getData work only in between.
    dataSet = GSDataSet()

    mDrawerLayout = findViewById(R.id.drawercontainer)
    nvView = findViewById(R.id.nv)
    nvView_landScape = findViewById(R.id.nv_land)
    drawerListView = findViewById(R.id.drawer_list)

    menuBar = findViewById(R.id.menubar)

    backgroundView = findViewById(R.id.background_frame)     // Note: This is for view using background image.
    backButton = findViewById(R.id.GSWidgetsBackButton)
    bottomContainer = findViewById(R.id.bottomBar)
    bottomNavigationView = findViewById(R.id.GSBottomNavigationView)
    bottomNavigationView?.activity = this

    fixedMenu = findViewById(R.id.footer_menu_list)

    // The landscape navigation view starts hidden; only onConfigurationChanged shows it again.
    nvView_landScape.visibility = View.GONE

    progressBar = findViewById(R.id.GSBaseProgressBar)
    // The layout must contain this progress bar, otherwise the !! throws.
    progressBar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))

    mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START)

    // Kept in a field so onDestroy can remove the same listener instance.
    backStackListener = FragmentManager.OnBackStackChangedListener { updateMenuState() }
    val fm = supportFragmentManager

    fm.addOnBackStackChangedListener(backStackListener!!)

    // With menuBackIcon set, the button opens or closes the drawer, posted so the change runs
    // after the current click. Otherwise it dispatches back, which reaches handleBackPress. In
    // both cases the keyboard is hidden.
    val menuListener = View.OnClickListener { v ->
      if (menuBackIcon) {
        if (mDrawerLayout.isDrawerOpen(nvView)) {
          mDrawerLayout.post { mDrawerLayout.closeDrawer(nvView) }
        } else {
          mDrawerLayout.post { mDrawerLayout.openDrawer(nvView) }
        }
      } else {
        onBackPressedDispatcher.onBackPressed()
      }
      hideKeyboard(v)
    }

    // Set the menu listener
    menuBar?.initViews(menuListener)

    loggedIn = GSSdkProvider.getInstance().isLoggedIn()
  }

  /**
   * Skipped until initActivity has run. Landscape shows the side view only if navOpen and locks
   * the drawer closed; portrait hides the side view and unlocks the drawer. Other orientations
   * change nothing.
   */
  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    if (this::nvView_landScape.isInitialized) {
      when (newConfig.orientation) {
        Configuration.ORIENTATION_LANDSCAPE -> {
          if (navOpen) {
            nvView_landScape.visibility = View.VISIBLE
          } else {
            nvView_landScape.visibility = View.GONE
          }
          mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
        Configuration.ORIENTATION_PORTRAIT -> {
          nvView_landScape.visibility = View.GONE
          mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        }
      }
    }
  }

  /**
   * Both return false, so no options menu is shown; the menu bar supplies the buttons.
   */
  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    return false
  }

  override fun onPrepareOptionsMenu(menu: Menu): Boolean {
    return false
  }

  /**
   * Example: one entry, not locked, navOpen true gives the menu icon and a drawer toggle. Three
   * entries give the back icon, or -1 if back navigation is disabled.
   */
  fun updateMenuState() {
    if (menuBar == null) {
      return
    }
    val fm = supportFragmentManager
    val stackCount = fm.backStackEntryCount

    if (stackCount <= 1 && !menuLocked) {
      if (navOpen) {
        menuBackIcon = true
        menuBar?.setMenuIcon(R.drawable.ic_nav_menu)
      } else {
        menuBackIcon = false
        menuBar?.setMenuIcon(-1)
      }
    } else {
      menuBackIcon = false
      menuBar?.setMenuIcon(if (backNavigationEnabled) R.drawable.ic_nav_back else -1)
    }


    // The title is taken from the top fragment only if it is a TabFragment. An empty stack is
    // logged as an error and leaves the title as it was.
    if (stackCount >= 1) {
      val fragment = fm.findFragmentById(R.id.content_frame)

      if (fragment is TabFragment) {
        menuBar?.setTitle(fragment.getTitle(this))
      }
    } else {
      GSLogger.error("Invalid state of menu")
    }

    // With navOpen set, the drawer is closed whenever the stack changes while it is open.
    if (navOpen && mDrawerLayout.isDrawerOpen(nvView)) {
      GSLogger.error("View is being opened and menu is also open. Closing menu")
      mDrawerLayout.post { mDrawerLayout.closeDrawer(nvView) }
    }
  }

  fun disableMenuBar() {
    menuBar?.resetMenuButton()
  }

  fun enableMenuBar() {
    menuBar?.hideButtonFrame()
  }

  /**
   * Adds no back stack entry, so back cannot return to the replaced view. The title changes only
   * when the new view has one.
   */
  fun replaceView(newView: TabFragment) {
    val title = newView.getTitle(this)

    if (title != null) {
      menuBar?.setTitle(title)
    }

    val fm = supportFragmentManager
    val transaction = fm.beginTransaction()
    transaction.replace(R.id.content_frame, newView)

    transaction.commit()
  }

  /**
   * Pops from index 1 inclusive, leaving only the first entry. For example, 4 entries become 1;
   * with one or no entry nothing happens.
   */
  fun popToFirstBackStack() {
    val fm = supportFragmentManager
    if (fm.backStackEntryCount > 1) {
      val entry = fm.getBackStackEntryAt(1)
      fm.popBackStack(entry.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }
  }

  fun popBackStack() {
    supportFragmentManager.popBackStack()
  }

  /**
   * The pop-all is queued ahead of the new transaction, so the view ends as the only entry, where
   * back finishes the activity.
   */
  fun resetToView(view: TabFragment) {
    val fm = supportFragmentManager
    if (fm.backStackEntryCount > 0) {
      fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }
    showView(view)
  }

  fun resetToFragment(fragment: Fragment?, name: String?) {
    val fm = supportFragmentManager
    if (fm.backStackEntryCount > 0) {
      fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }
    showFragment(fragment, name)
  }

  fun showView(newView: TabFragment) {
    val title = newView.getTitle(this)

    val fm = supportFragmentManager
    val transaction = fm.beginTransaction()
    transaction.replace(R.id.content_frame, newView)
    // The entry is named by the view's title, which may be null.
    transaction.addToBackStack(title)
    // Commit the transaction
    transaction.commit()
  }

  fun showFragment(fragment: Fragment?, name: String?) {
    val fm = supportFragmentManager
    val transaction = fm.beginTransaction()
    // A null fragment throws here.
    transaction.replace(R.id.content_frame, fragment!!, name)
    transaction.addToBackStack(name)
    // Commit the transaction
    transaction.commit()
  }

  /**
   * After onDestroy, puts are ignored and gets return null.
   */
  fun putData(key: String, value: Any?) {
    dataSet?.put(key, value)
  }

  fun getData(tag: String?): Any? {
    return dataSet?.get(tag)
  }

  /**
   * Resource id 0 only clears the background and returns true. Otherwise it tries
   * AppCompatResources, then ContextCompat. If both fail, it falls back to setBackgroundResource,
   * logs the last exception and returns false.
   */
  fun setBackgroundResourceCompat(resId: Int) : Boolean {
    backgroundView?.background = null  // Explicitly reset the background to null

    if (resId == 0) {
      return true
    }
    var drawable: Drawable? = null
    var ex: Exception? = null

    try {
      drawable = AppCompatResources.getDrawable(applicationContext, resId)
    } catch (e: Exception) {
      ex = e
    }

    if (drawable == null) {
      try {
        drawable = ContextCompat.getDrawable(applicationContext, resId)
      } catch (e: Exception) {
        ex = e
      }

    }

    if (drawable != null) {
      backgroundView?.background = drawable
    } else {
      backgroundView?.setBackgroundResource(resId)
      GSLogger.error("Unable to set background of resource id: $resId. Cause: $ex")
    }
    return drawable != null
  }

  fun showProgressBar() {
    progressBar?.visibility = View.VISIBLE
  }

  fun hideProgressBar() {
    progressBar?.visibility = View.GONE
  }

  fun hideActionBar() {
    val actionBar = supportActionBar
    actionBar?.hide()
  }

  fun showBottomContainer(){
    bottomContainer?.visibility = View.VISIBLE
  }

  fun hideBottomContainer(){
    bottomContainer?.visibility = View.GONE
  }

  fun disableUi() {
    // While FLAG_NOT_TOUCHABLE is set, the window receives no touches until enableUi clears it.
    window?.setFlags(
      WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
      WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
    )
    GSLogger.info("UI disabled!!!")
  }

  fun enableUi() {
    window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    GSLogger.info("UI enabled")
  }

  /**
   * A secondary control wins over the drawer entry point, and the default navOpen is read at call
   * time. For example, (false) with navOpen true gives the menu icon and a drawer toggle. Unlike
   * updateMenuState, it ignores the back stack.
   */
  fun configurePrimaryNavigationIcon(hasSecondaryControl: Boolean, showFullExperienceEntryPoint: Boolean = navOpen) {
    val bar = menuBar ?: return
    val menuIcon = when {
      hasSecondaryControl -> {
        menuBackIcon = false
        R.drawable.ic_nav_back
      }
      showFullExperienceEntryPoint -> {
        menuBackIcon = true
        R.drawable.ic_nav_menu
      }
      else -> {
        menuBackIcon = false
        -1
      }
    }
    bar.setMenuIcon(menuIcon)
  }

  fun handleBackPress() {
    // With back navigation disabled, back presses are consumed and do nothing.
    if (backNavigationEnabled) {
      val fm = supportFragmentManager
      val stackCount = fm.backStackEntryCount

      // No entries, or one (the root): the activity closes rather than leaving an empty frame, as it
      // does by default; more: pop one.
      when (stackCount) {
        0, 1 -> finish()
        else -> fm.popBackStack()
      }
    }
  }

  /**
   * The back stack listener is removed before super.onDestroy, so a late stack change cannot reach
   * the nulled menu bar.
   */
  override fun onDestroy() {
    GSLogger.info("base activity onDestroy")
    menuBar?.clearIconAndButton()
    dataSet = null

    drawerListView = null
    menuBar = null

    // Cleared only by the screen whose listener it holds, so that the shared message center keeps
    // no destroyed screen.
    if (messageCenterOwner === this) {
      MessageCenter.shared().setOnShowMessageCenterListener(null)
      messageCenterOwner = null
    }

    if (null != backStackListener) {
      val fm = supportFragmentManager
      fm.removeOnBackStackChangedListener(backStackListener!!)
      backStackListener = null
    }
    super.onDestroy()
  }

  fun setFooter(icon: Drawable?) {
    menuBar?.setFooter(icon)
  }

  fun setMenuIconVisibility(visibility: Int) {
    menuBar?.setMenuIconVisibility(visibility)
  }

  fun setSpaceViewVisibility(visible: Boolean){
    menuBar?.setSpaceViewVisibility(visible)
  }

  fun setTitle(text: String?) {
    menuBar?.setTitle(text)
  }

  fun addMenuButton(
    drawable: Drawable?,
    menuButtonListener: View.OnClickListener?
  ) {
    menuBar?.showMenuButton(drawable, menuButtonListener)
  }

  fun addMenuButtonRes(
    res: Int?,
    menuButtonListener: View.OnClickListener?
  ) {
    menuBar?.showTextButton(res, menuButtonListener)
  }

  fun addCustomMenuButton(
    createButton: (Context) -> View,
    menuButtonListener: View.OnClickListener?
  ) {
    // The factory gets the frame's context, so the created view is inflated in the menu bar's
    // theme.
    menuBar?.setButtonFrameContent({ frame -> createButton(frame.context) }, menuButtonListener)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    // Does not call super, so fragment state is not saved
  }

  companion object {
    // The screen whose listener the message center holds: the last one set up.
    private var messageCenterOwner: GSBaseActivity? = null
  }
}
