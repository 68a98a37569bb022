/*
 * A TabFragment titled for sign-up that holds a context and a referral code set before display.
 */
package com.galritia.views.accounts

import android.content.Context
import com.galritia.galritia.StringResources
import com.galritia.uiutils.TabFragment

/** The sign-up view, with the referral code it was opened with. */
class SignupFragment : TabFragment() {
    private var appContext: Context? = null
    private var referralCode: String? = null

    fun setContext(context: Context) {
        appContext = context
    }

    fun setReferralCode(referralCode: String?) {
        this.referralCode = referralCode
    }

    override fun getTitle(context: Context): String = context.getString(StringResources.title_signup)

    /**
     * Empty when no referral code is set, else a single line holding the code.
     */
    override fun details(): List<String> = listOfNotNull(referralCode)
}
