/*
 * A TabFragment for one message, built through newInstance, which stores the message id.
 */
package com.galritia.views.messages

import android.content.Context
import com.galritia.galritia.StringResources
import com.galritia.uiutils.TabFragment

/** One opened message-center message. */
class MessageDetailView : TabFragment() {
    private var messageId: String? = null

    override fun getTitle(context: Context): String = context.getString(StringResources.title_message)

    /**
     * A null id still yields one line, the text "null", since string interpolation does not drop
     * it.
     */
    override fun details(): List<String> = listOf("$messageId")

    companion object {
        @JvmStatic fun newInstance(messageId: String?): MessageDetailView =
            MessageDetailView().apply { this.messageId = messageId }
    }
}
