/*
 * Customises a Material bottom navigation bar so each menu item acts as a tab that can carry a
 * title, a fragment and a pair of icons. The constructor creates one TabItem per menu item, keyed
 * by item id, and restyles each item's view. Callers then fill tabs through configureTab or
 * setTabFragment and switch tabs by title. A tap or a setActiveTab call runs through
 * onNavigationItemSelected, which can refuse the change, asks the activity to show the tab's
 * fragment, and later swaps the icons and records the new tab in selectedTabId.
 */
package com.galritia.uiutils

import android.content.Context
import android.util.AttributeSet
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.TextView

import com.galritia.galritia.GSBaseActivity
import com.galritia.utils.ActivityUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView

class GSBottomNavigationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : BottomNavigationView(context, attrs, defStyle), NavigationBarView.OnItemSelectedListener {
    /**
     * Host that decides whether navigation is blocked and that shows fragments; while it is null
     * no selection is refused and no fragment is shown.
     */
    var activity: GSBaseActivity? = null
    private val tabs = HashMap<Int, TabItem>()
    /**
     * Id of the tab this class treats as current, or -1 for none; it can trail the bar's own
     * selectedItemId because it is only set in the posted block or on reset.
     */
    private var selectedTabId = -1

    /**
     * Only items already in the menu when this runs get a TabItem; lookups for items added later
     * return null, so those items are never configured or blocked.
     */
    init {
        this.setOnItemSelectedListener(this)

        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            tabs[item.itemId] = TabItem(item)

            // Ignore touches on the tab while another window obscures it
            val tabView = findViewById<ViewGroup>(item.itemId)
            if (tabView != null && tabView.childCount >= 2) {
                tabView.filterTouchesWhenObscured = true

                // Remove the coloured background from the tab view
                tabView.background = null

                // Assumes the item view holds a label container at index 1 with the small label at
                // 0 and the large label at 1, the same layout setActiveTextColor relies on.
                val labels = tabView.getChildAt(1) as ViewGroup
                val smallLabel = labels.getChildAt(0) as TextView
                smallLabel.textSize = FontUtils.scaledTextSize(28F)
                FontUtils.applyFont(smallLabel, FontUtils.FontFace.TypeFace_OpenSans_300, context)

                val largeLabel = labels.getChildAt(1) as TextView
                largeLabel.textSize = FontUtils.scaledTextSize(28F)
                FontUtils.applyFont(largeLabel, FontUtils.FontFace.TypeFace_OpenSans_500, context)
            }
        }
    }

    /**
     * Linear scan over the tabs; returns -1 for a null or unmatched title, and HashMap order
     * decides which id wins if two tabs share a title.
     */
    private fun findIdByTitle(title: String?): Int {
        title ?: return -1
        for ((_, tab) in tabs)
            if (title == tab.title)
                return tab.menuItem.itemId
        return -1
    }

    class TabItem(val menuItem: MenuItem) {
        var fragment: TabFragment? = null
        var selectedIcon: Int = 0
        var unselectedIcon: Int = 0
        var title: String? = null
    }

    /**
     * Empty string when no tab is current or the current tab has no title.
     */
    val currentSelectedTab: String
        get() = tabs[selectedTabId]?.title ?: ""

    /**
     * A null fragment is ignored, and an unknown title maps to -1, which has no entry, so nothing
     * changes.
     */
    fun setTabFragment(title: String?, fragment: TabFragment?): Unit {
        fragment ?: return
        tabs[findIdByTitle(title)]?.fragment  = fragment
    }

    /**
     * Returns false without changing anything when the id has no TabItem.
     */
    fun configureTab(id: Int, title: String?, fragment: TabFragment?, selectedIcon: Int, unselectedIcon: Int):Boolean {
        return tabs[id]?.let {
           it.title = title
           it.fragment = fragment
           it.selectedIcon = selectedIcon
           it.unselectedIcon = unselectedIcon
            return@let true
        } ?: return false
    }

    fun setActiveTab(title: String?):Unit {
        val nextSelected = findIdByTitle(title)
        // Skips only when both the bar and this class already point at the target, so a bar
        // selection whose posted update has not yet run is still re-sent.
        if (nextSelected == this.selectedItemId
                && nextSelected == this.selectedTabId)
            return
        // For an existing item this goes through onNavigationItemSelected, which may refuse it.
        this.selectedItemId = nextSelected
        // No item has a negative id, so the bar changes nothing; the current tab's icon is
        // reverted and its item unchecked by hand, leaving no tab selected.
        if (nextSelected < 0) {
            setActiveIcon(-1)
            setActiveTitle(-1)
            selectedTabId = -1
        }
    }

    /**
     * Colours only the label at index 1 of every item's label container, the large label used for
     * the checked item.
     */
    fun setActiveTextColor(color: Int) {
        //set selected items bottom bar text color
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            val tabView = findViewById<ViewGroup>(item.itemId)
            tabView?.let {
                val labels = it.getChildAt(1) as ViewGroup
                (labels.getChildAt(1) as TextView).setTextColor(color)
            }
        }
    }

    /**
     * Must run while selectedTabId still names the previous tab, so that tab gets its unselected
     * icon back before the new one gets its selected icon.
     */
    private fun setActiveIcon(nextIndex: Int): Unit {
        tabs[selectedTabId]?.let { curTabItem ->
            curTabItem.menuItem.setIcon(curTabItem.unselectedIcon)
        }
        tabs[nextIndex]?.let { tabItem ->
            tabItem.menuItem.setIcon(tabItem.selectedIcon)
        }
    }

    /**
     * Group 0 is the menu's default group; with exclusive checking on, the uncheck-then-check pair
     * below could not be done independently.
     */
    private fun setActiveTitle(nextIndex: Int): Unit {
        // Make the group non-exclusive so the checked states can be changed freely
        menu.setGroupCheckable(0, true, false)

        // Defaulting selected menu to false
        menu.findItem(selectedTabId)?.isChecked=false
        menu.findItem(nextIndex)?.isChecked=true

        // Restore exclusive checking
        menu.setGroupCheckable(0, true, true)
    }

    override fun onNavigationItemSelected(selectedItem: MenuItem): Boolean {
        val nextIndex = selectedItem.itemId
        val fragment = tabs[nextIndex]?.fragment
        // While navigation is blocked or the tab's fragment is locked the content stays, so the tab
        // is not selected and the bar keeps showing the current one.
        val host = activity
        // A tab is refused only when both the host and the tab's fragment exist; a tab without a
        // fragment is always allowed.
        if (host != null && fragment != null && (ActivityUtils.shouldBlockNavigation(host) || fragment.isLocked))
            return false
        // Runs on a later pass of the UI thread's queue, so selectedTabId still holds the previous
        // tab while the fragment switch below runs.
        post {
            setActiveIcon(nextIndex)
            selectedTabId = nextIndex
        }
        // adjust the tab
        activity?.let { activity ->
            fragment?.let { fragment ->
                val fm = activity.supportFragmentManager
                // A fragment not yet present under its tab tag is shown fresh through resetToView;
                // one already present has its tab brought back by popping to the first back stack
                // entry.
                if (fm.findFragmentByTag(fragment.tabTag()) == null)
                    activity.resetToView(fragment)
                else
                    activity.popToFirstBackStack()
            }
        }
        // Returning true lets the bar mark the tapped item as checked.
        return true
    }
}
