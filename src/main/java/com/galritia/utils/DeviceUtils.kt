/*
 * True only with more than one active modem; false when no context or telephony service is
 * available.
 */
package com.galritia.utils

import android.content.Context
import android.telephony.TelephonyManager

object DeviceUtils {
    @JvmStatic fun isMultiSimSupported(): Boolean {
        val telephony = AppContextHolder.getAppContext()
            ?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager? ?: return false
        return telephony.activeModemCount > 1
    }
}
