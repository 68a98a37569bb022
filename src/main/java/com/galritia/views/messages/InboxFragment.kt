/*
 * A TabFragment titled as the inbox, whose single detail line is the category set through
 * setCategory.
 */
package com.galritia.views.messages

import android.content.Context
import com.galritia.galritia.StringResources
import com.galritia.uiutils.TabFragment

/** The message-center inbox for one category. */
class InboxFragment : TabFragment() {
    private var category: String? = null

    fun setCategory(category: String?) {
        this.category = category
    }

    override fun getTitle(context: Context): String = context.getString(StringResources.title_inbox)

    /**
     * No category set gives no detail lines.
     */
    override fun details(): List<String> = listOfNotNull(category)
}
