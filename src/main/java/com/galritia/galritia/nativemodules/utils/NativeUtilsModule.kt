/*
 * Bridges JavaScript calls about views, permission rationale and obscured-touch filtering to one
 * lazily built NativeUtils instance. Two methods hand their promise straight to the helper, while
 * the per-view and node-handle variants post runnables to the UI thread. clearView edits the
 * helper's views map and resolves the promise itself.
 */
package com.galritia.galritia.nativemodules.utils

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import nativeutils.NativeUtils

class NativeUtilsModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  private val nativeUtils by lazy { NativeUtils(this.reactApplicationContext) }

  override fun getName(): String {
    return "NativeUtils"
  }

  @ReactMethod
  fun clearView(viewId: String, promise: Promise) {
    // The views map is exposed read-only, so it is cast to remove the entry.
    (nativeUtils.views as MutableMap<String, *>).remove(viewId)
    // Resolves true whether or not the id was present in the map.
    promise.resolve(true)
  }

  @ReactMethod
  fun shouldShowPermissionRationale(permission: String, promise: Promise) {
    nativeUtils.shouldShowRationale(permission, promise)
  }

  @ReactMethod
  fun updateFilterTouchesWhenObscuredForAllViews(promise: Promise) {
    nativeUtils.updateFilterTouchesForAllViews(promise)
  }

  @ReactMethod
  fun updateFilterTouchesWhenObscuredForView(viewId: String, promise: Promise) {
    val task = ObscuredTouchesTask(nativeUtils, viewId, promise)
    UiThreadUtil.runOnUiThread(ObscuredTouchesRunnable(nativeUtils, task, viewId))
  }

  @ReactMethod
  fun updateFilterTouchesWhenObscuredForViewWithNodeHandle(nodeHandleD: Int?, promise: Promise) {
    // The handle arrives as a nullable Int and is widened to Double for the runnable. A null
    // handle skips the UI-thread post and goes to the helper directly.
    val nodeHandle: Double? = nodeHandleD?.toDouble()
    if (nodeHandle == null) {
      nativeUtils.updateFilterTouchesForNode(null, promise)
      return
    }

    UiThreadUtil.runOnUiThread(NodeHandleRunnable(nativeUtils, nodeHandle, promise))
  }
}
