/*
 * A TabFragment with a fixed title whose detail line holds the account confirmation text only
 * after setShowAccountConfirm(true).
 */
package com.galritia.views.accounts

import android.content.Context
import com.galritia.galritia.StringResources
import com.galritia.uiutils.TabFragment

/** The privacy consent view, followed by the account confirmation when asked. */
class GdprFragment : TabFragment() {
    private var showAccountConfirm = false

    fun setShowAccountConfirm(showAccountConfirm: Boolean) {
        this.showAccountConfirm = showAccountConfirm
    }

    override fun getTitle(context: Context): String = context.getString(StringResources.title_gdpr)

    /**
     * requireContext throws when the fragment is not attached, so details must only be asked for
     * once it is.
     */
    override fun details(): List<String> =
        if (showAccountConfirm) listOf(requireContext().getString(StringResources.account_confirm)) else emptyList()
}
