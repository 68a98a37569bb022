/*
 * A TabFragment with a fixed sign-in title, which also keeps a context handed in through
 * setContext.
 */
package com.galritia.views.accounts

import android.content.Context
import com.galritia.galritia.StringResources
import com.galritia.uiutils.TabFragment

/** The sign-in view. */
class LoginFragment : TabFragment() {
    private var appContext: Context? = null

    fun setContext(context: Context) {
        appContext = context
    }

    override fun getTitle(context: Context): String = context.getString(StringResources.title_login)
}
