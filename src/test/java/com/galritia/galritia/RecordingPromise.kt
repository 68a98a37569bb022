package com.galritia.galritia

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableMap

/** Records how a module settled it: the resolved value, or the rejection's code. */
class RecordingPromise : Promise {
    var value: Any? = null
    var rejected: String? = null

    override fun resolve(value: Any?) { this.value = value }
    private fun fail(code: String?) { rejected = code ?: "rejected" }
    override fun reject(code: String?, message: String?) = fail(code)
    override fun reject(code: String?, throwable: Throwable?) = fail(code)
    override fun reject(code: String?, message: String?, throwable: Throwable?) = fail(code)
    override fun reject(throwable: Throwable?) = fail(null)
    override fun reject(throwable: Throwable?, userInfo: WritableMap?) = fail(null)
    override fun reject(code: String?, userInfo: WritableMap) = fail(code)
    override fun reject(code: String?, throwable: Throwable?, userInfo: WritableMap?) = fail(code)
    override fun reject(code: String?, message: String?, userInfo: WritableMap) = fail(code)
    override fun reject(code: String?, message: String?, throwable: Throwable?, userInfo: WritableMap?) = fail(code)
    @Deprecated("") override fun reject(message: String?) = fail(null)
}
