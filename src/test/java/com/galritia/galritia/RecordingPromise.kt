/*
 * Serves as the Promise handed to native modules in tests. Every reject overload funnels into
 * fail, so a test reads one code and one message whichever overload the module chose, and any
 * userInfo is dropped.
 */
package com.galritia.galritia

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableMap

/** Records how a module settled it: the resolved value, or the rejection's code and text. */
class RecordingPromise : Promise {
    /**
     * Starts as "unsettled" so a test can tell a promise that never resolved from one resolved
     * with null.
     */
    var value: Any? = "unsettled"
    var rejected: String? = null
    var message: String? = null

    override fun resolve(value: Any?) { this.value = value }
    private fun fail(code: String?, message: String?, throwable: Throwable? = null) {
        // A null code is stored as "rejected", so rejected is non-null after any reject; the
        // message falls back to the throwable's message.
        rejected = code ?: "rejected"
        this.message = message ?: throwable?.message
    }
    override fun reject(code: String?, message: String?) = fail(code, message)
    override fun reject(code: String?, throwable: Throwable?) = fail(code, null, throwable)
    override fun reject(code: String?, message: String?, throwable: Throwable?) = fail(code, message, throwable)
    override fun reject(throwable: Throwable?) = fail(null, null, throwable)
    override fun reject(throwable: Throwable?, userInfo: WritableMap?) = fail(null, null, throwable)
    override fun reject(code: String?, userInfo: WritableMap) = fail(code, null)
    override fun reject(code: String?, throwable: Throwable?, userInfo: WritableMap?) = fail(code, null, throwable)
    override fun reject(code: String?, message: String?, userInfo: WritableMap) = fail(code, message)
    override fun reject(code: String?, message: String?, throwable: Throwable?, userInfo: WritableMap?) = fail(code, message, throwable)
    @Deprecated("") override fun reject(message: String?) = fail(null, message)
}
