/*
 * A TabFragment that only supplies the dashboard title from the string resources.
 */
package com.galritia.views.dashboard

import android.content.Context
import com.galritia.galritia.StringResources
import com.galritia.uiutils.TabFragment

/** The plans dashboard. */
class DashboardFragment : TabFragment() {
    override fun getTitle(context: Context): String = context.getString(StringResources.title_dashboard)
}
