// Stand-in for Airship's SDK (com.urbanairship), which no registry here serves: only the members
// the app calls, written from its callers.
package com.urbanairship.messagecenter

/** The inbox's messages by id, their read state, and refreshes asked for. */
class Inbox {
    private val messages = linkedMapOf<String, Boolean>()
    var refreshCount = 0
        private set

    fun addMessage(messageId: String) {
        messages.putIfAbsent(messageId, false)
    }

    fun isRead(messageId: String): Boolean = messages[messageId] ?: false

    fun markMessagesRead(messageIds: Set<String?>) {
        messageIds.filterNotNull().filter { it in messages }.forEach { messages[it] = true }
    }

    /** Asks for the inbox to be fetched again; there is no server here, so only the ask is kept. */
    fun fetchMessages() {
        refreshCount++
    }
}
