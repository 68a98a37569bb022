package com.galritia.galritia.nativemodules.utils

import nativeutils.NativeUtils

/**
 * Runs on the UI thread: looks the view up by its id string and hands it to the task.
 */
class ObscuredTouchesRunnable(
  val nativeUtils: NativeUtils,
  val task: ObscuredTouchesTask,
  val viewId: String
) : Runnable {

  override fun run() {
    // The lookup runs here on the UI thread; a null result goes on to the task.
    task.apply(nativeUtils.findView(viewId))
  }
}
