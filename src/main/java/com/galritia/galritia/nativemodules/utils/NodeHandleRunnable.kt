package com.galritia.galritia.nativemodules.utils

import com.facebook.react.bridge.Promise
import nativeutils.NativeUtils

/**
 * Runs on the UI thread: filters touches on the view whose id is the React tag [nodeHandle].
 */
class NodeHandleRunnable(val nativeUtils: NativeUtils, val nodeHandle: Double, val promise: Promise) :
  Runnable {

  override fun run() {
    // The handle is a Double because JS numbers reach native code as doubles.
    nativeUtils.updateFilterTouchesForNode(nodeHandle, promise)
  }
}
