package com.galritia.galritia.nativemodules.utils

import com.facebook.react.bridge.Promise
import nativeutils.NativeUtils

// TODO(helper): stub for the build
class ObscuredTouchesTask(val nativeUtils: NativeUtils, val viewId: String, val promise: Promise)
class ObscuredTouchesRunnable(val nativeUtils: NativeUtils, val task: ObscuredTouchesTask, val viewId: String) : Runnable { override fun run() { TODO() } }
class NodeHandleRunnable(val nativeUtils: NativeUtils, val nodeHandle: Double, val promise: Promise) : Runnable { override fun run() { TODO() } }
