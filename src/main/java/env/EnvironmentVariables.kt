package env

import android.app.Activity
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import com.galritia.galritia.R

/**
 * The build's environment variables, read from the environment_variables setting ("KEY=value"
 * lines) through the given activity; without an activity there are none.
 */
class EnvironmentVariables(private val activity: Activity?) {
    private val values: Map<String, String> by lazy {
        // Split at the first '=': "URL=a=b" gives key URL and value "a=b". A line with no '=' is
        // both key and value. With a repeated key, the later line wins.
        activity?.resources?.getStringArray(R.array.environment_variables).orEmpty()
            .associate { it.substringBefore('=') to it.substringAfter('=') }
    }

    fun getAll(promise: Promise) {
        val all = JavaOnlyMap()
        for ((key, value) in values) all.putString(key, value)
        // Without an activity this resolves an empty map.
        promise.resolve(all)
    }

    fun getValue(key: String, promise: Promise) {
        val value = values[key]
        if (value == null) {
            // An unknown key rejects the promise. A key with an empty value still resolves.
            promise.reject("E_UNKNOWN_KEY", "No environment variable $key")
            return
        }
        promise.resolve(value)
    }
}
