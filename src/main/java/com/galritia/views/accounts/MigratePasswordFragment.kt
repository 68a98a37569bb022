package com.galritia.views.accounts

import android.content.Context
import com.galritia.galritia.StringResources
import com.galritia.uiutils.TabFragment

/** The view that moves an account to a new password; it reads the e-mail from its arguments. */
class MigratePasswordFragment : TabFragment() {
    override fun getTitle(context: Context): String = context.getString(StringResources.title_migrate_password)

    /**
     * Empty when there are no arguments or no "email" among them.
     */
    override fun details(): List<String> = listOfNotNull(arguments?.getString("email"))
}
