package com.galritia.galritia.nativemodules.utils

import android.view.View
import com.facebook.react.bridge.Promise
import nativeutils.NativeUtils

/**
 * Makes the view found for [viewId] ignore touches while another window covers it, and settles
 * the promise: true when done, a rejection when no view has that id.
 */
class ObscuredTouchesTask(val nativeUtils: NativeUtils, val viewId: String, val promise: Promise) {

  fun apply(view: View?) {
    // A missing view is a rejection, not false, so JS sees it as an error.
    if (view == null) {
      promise.reject("E_VIEW_NOT_FOUND", "No view with id $viewId")
      return
    }
    // The system then drops touches that arrive while another visible window overlaps this view.
    view.filterTouchesWhenObscured = true
    promise.resolve(true)
  }
}
