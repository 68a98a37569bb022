package esim

import android.content.Context
import android.telephony.euicc.EuiccManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap

// TODO(helper): stub for the build
class ESimManager(private val context: Context) {
    fun getEuiccManager(): EuiccManager? = TODO()
    fun setupEsim(configuration: ReadableMap, promise: Promise) { TODO() }
    fun switchEsim(iccid: String, promise: Promise) { TODO() }
    fun deleteEsim(iccid: String, promise: Promise) { TODO() }
    fun getAllAccessibleEsimProfiles(promise: Promise) { TODO() }
    fun getEsimProfileInfo(iccid: String, promise: Promise) { TODO() }
    fun getDeviceID(promise: Promise) { TODO() }
    fun updateEsimDisplayName(iccid: String, name: String, promise: Promise) { TODO() }
}
