package com.galritia.galritia.nativemodules.cardscanner

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableMap

/** Records what a native module settles its promise with: the value or the rejection code. */
class RecordingPromise : Promise {
    var value: Any? = null
    var code: String? = null

    override fun resolve(value: Any?) { this.value = value }
    override fun reject(code: String?, message: String?) { this.code = code }
    override fun reject(code: String?, e: Throwable?) { this.code = code }
    override fun reject(code: String?, message: String?, e: Throwable?) { this.code = code }
    override fun reject(e: Throwable?) { code = "$e" }
    override fun reject(e: Throwable?, userInfo: WritableMap?) { code = "$e" }
    override fun reject(code: String?, userInfo: WritableMap) { this.code = code }
    override fun reject(code: String?, e: Throwable?, userInfo: WritableMap?) { this.code = code }
    override fun reject(code: String?, message: String?, userInfo: WritableMap) { this.code = code }
    override fun reject(code: String?, message: String?, e: Throwable?, userInfo: WritableMap?) { this.code = code }
    @Deprecated("as in Promise") override fun reject(message: String?) { code = message }
}
