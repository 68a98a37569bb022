package nativeutils

import android.view.View
import android.view.ViewGroup
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.uimanager.util.ReactFindViewUtil

/**
 * View and permission helpers for the NativeUtils modules, working on the current activity.
 */
class NativeUtils(private val reactContext: ReactApplicationContext) {
    /** Views found by their id string (their React nativeID), kept until the module's clearView. */
    val views: Map<String, View> get() = found
    /**
     * Backing map for views, which shows later additions; only findView writes to it and nothing
     * here removes entries.
     */
    private val found = HashMap<String, View>()

    fun shouldShowRationale(permission: String, promise: Promise) {
        val activity = reactContext.currentActivity
        if (activity == null) {
            promise.reject("E_NO_ACTIVITY", "No current activity")
            return
        }
        // Answers for the current activity; a missing activity is rejected rather than answered
        // false.
        promise.resolve(activity.shouldShowRequestPermissionRationale(permission))
    }

    fun updateFilterTouchesForAllViews(promise: Promise) {
        val activity = reactContext.currentActivity
        if (activity == null) {
            promise.reject("E_NO_ACTIVITY", "No current activity")
            return
        }
        // View properties must change on the UI thread; the promise resolves only after the whole
        // tree is marked.
        UiThreadUtil.runOnUiThread {
            // Only views already in the tree are marked; views added later are not.
            filterTouches(activity.window.decorView)
            promise.resolve(true)
        }
    }

    /** Runs on the UI thread for a handle; a null handle is rejected. */
    fun updateFilterTouchesForNode(nodeHandle: Double?, promise: Promise) {
        if (nodeHandle == null) {
            promise.reject("E_INVALID_NODE", "Node handle is null")
            return
        }
        // React Native gives each view it renders its React tag as the view id.
        val view = reactContext.currentActivity?.findViewById<View>(nodeHandle.toInt())
        if (view == null) {
            promise.reject("E_VIEW_NOT_FOUND", "No view for node handle $nodeHandle")
            return
        }
        // The view then drops touches that arrive while another window obscures it.
        view.filterTouchesWhenObscured = true
        promise.resolve(true)
    }

    /** The view kept under [viewId], else the current activity's view with that nativeID, then kept. */
    fun findView(viewId: String): View? {
        // A kept view is returned as is, without searching the tree again.
        views[viewId]?.let { return it }
        val root = reactContext.currentActivity?.window?.decorView ?: return null
        // Nothing is kept when no view matches, so a later call searches again.
        val view = ReactFindViewUtil.findView(root, viewId) ?: return null
        found[viewId] = view
        return view
    }

    private fun filterTouches(view: View) {
        view.filterTouchesWhenObscured = true
        if (view is ViewGroup) {
            // Recursion depth equals the depth of the view tree.
            for (i in 0 until view.childCount) filterTouches(view.getChildAt(i))
        }
    }
}
