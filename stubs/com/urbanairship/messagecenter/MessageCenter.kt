// Stand-in for Airship's SDK (com.urbanairship), which no registry here serves: only the members
// the app calls, written from its callers.
package com.urbanairship.messagecenter

/** The message center: its inbox, and the listener asked to show a message when one is opened. */
class MessageCenter private constructor() {
    val inbox = Inbox()
    /**
     * When no listener handles a message, nothing opens here, whereas Airship launches its own
     * screen.
     */
    private var showListener: ((String?) -> Boolean)? = null

    fun setOnShowMessageCenterListener(listener: ((String?) -> Boolean)?) {
        showListener = listener
    }

    /** Opens the message (or the whole center for null): the listener shows it and says whether it did. */
    fun showMessageCenter(messageId: String?): Boolean = showListener?.invoke(messageId) ?: false

    companion object {
        private val instance = MessageCenter()

        @JvmStatic fun shared(): MessageCenter = instance
    }
}
