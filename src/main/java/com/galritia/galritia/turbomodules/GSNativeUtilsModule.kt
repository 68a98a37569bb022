/*
 * Turbo-module face of NativeUtils. Each call goes to one NativeUtils built on first use. The two
 * per-view touch-filtering calls are posted to the UI thread as runnables, which look up the view
 * and settle the promise there.
 */
package com.galritia.galritia.turbomodules

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.UiThreadUtil
import com.galritia.galritia.nativemodules.utils.NodeHandleRunnable
import com.galritia.galritia.nativemodules.utils.ObscuredTouchesRunnable
import com.galritia.galritia.nativemodules.utils.ObscuredTouchesTask
import nativeutils.NativeUtils

class GSNativeUtilsModule(reactContext: ReactApplicationContext) :
  NativeGSNativeUtils2Spec(reactContext) {

  private val nativeUtils by lazy { NativeUtils(this.reactApplicationContext) }

  /**
   * Removes viewTag's entry from the NativeUtils view map. It resolves true whether or not an
   * entry existed.
   */
  override fun clearView(viewTag: String, promise: Promise) {
    (nativeUtils.views as MutableMap<String, *>).remove(viewTag)
    promise.resolve(true)
  }

  override fun shouldShowPermissionRationale(permission: String, promise: Promise) {
    nativeUtils.shouldShowRationale(permission, promise)
  }

  override fun updateFilterTouchesWhenObscuredForAllViews(promise: Promise) {
    nativeUtils.updateFilterTouchesForAllViews(promise)
  }

  override fun updateFilterTouchesWhenObscuredForView(viewTag: String, promise: Promise) {
    val task = ObscuredTouchesTask(nativeUtils, viewTag, promise)
    UiThreadUtil.runOnUiThread(ObscuredTouchesRunnable(nativeUtils, task, viewTag))
  }

  /**
   * A null handle goes straight to NativeUtils on the calling thread; only a non-null handle is
   * posted to the UI thread.
   */
  override fun updateFilterTouchesWhenObscuredForViewWithNodeHandle(nodeHandle: Double?, promise: Promise) {
    if (nodeHandle == null) {
      nativeUtils.updateFilterTouchesForNode(null, promise)
      return
    }
    UiThreadUtil.runOnUiThread(NodeHandleRunnable(nativeUtils, nodeHandle, promise))
  }
}
