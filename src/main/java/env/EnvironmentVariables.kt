package env

import android.app.Activity
import com.facebook.react.bridge.Promise

// TODO(helper): stub for the build
class EnvironmentVariables(private val activity: Activity?) {
    fun getAll(promise: Promise) { TODO() }
    fun getValue(key: String, promise: Promise) { TODO() }
}
