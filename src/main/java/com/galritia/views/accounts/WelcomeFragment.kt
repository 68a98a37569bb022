package com.galritia.views.accounts

import android.content.Context
import com.galritia.galritia.StringResources
import com.galritia.uiutils.TabFragment

/** The welcome view of a basic flow, with the referral code it was opened with. */
class WelcomeFragment : TabFragment() {
    private var basicFlow: String? = null
    private var referralCode: String? = null

    fun setBasicFlow(basicFlow: String?) {
        this.basicFlow = basicFlow
    }

    fun setReferralCode(referralCode: String?) {
        this.referralCode = referralCode
    }

    override fun getTitle(context: Context): String = context.getString(StringResources.title_welcome)

    /**
     * Basic flow first, then referral code. Each is dropped when null, so a single item may be
     * either one.
     */
    override fun details(): List<String> = listOfNotNull(basicFlow, referralCode)
}
