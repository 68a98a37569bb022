package com.galritia.utils

/** A start from a partner app: the flag, and the ICCID and location it handed over. */
object PartnerFlow {
    /**
     * In the string setters below, a null value removes the key.
     */
    private fun prefs() = AppContextHolder.prefs("partner_flow")

    @JvmStatic fun setPartnerAppFlow(partnerAppFlow: Boolean) {
        prefs().edit().putBoolean("partnerAppFlow", partnerAppFlow).apply()
    }

    @JvmStatic fun setIccid(iccid: String?) {
        prefs().edit().putString("iccid", iccid).apply()
    }

    @JvmStatic fun setLocation(location: String?) {
        prefs().edit().putString("location", location).apply()
    }
}
