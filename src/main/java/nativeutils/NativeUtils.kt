package nativeutils

import android.view.View
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext

// TODO(helper): stub for the build
class NativeUtils(private val reactContext: ReactApplicationContext) {
    val views: Map<String, View> = HashMap()
    fun shouldShowRationale(permission: String, promise: Promise) { TODO() }
    fun updateFilterTouchesForAllViews(promise: Promise) { TODO() }
    fun updateFilterTouchesForNode(nodeHandle: Double?, promise: Promise) { TODO() }
}
