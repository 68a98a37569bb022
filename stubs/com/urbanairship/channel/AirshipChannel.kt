// Stand-in for Airship's SDK (com.urbanairship), which no registry here serves: only the members
// the app calls, written from its callers.
package com.urbanairship.channel

import java.util.UUID

/** The device's channel: an id made on creation, which its listeners are told. */
class AirshipChannel {
    interface AirshipChannelListener {
        fun onChannelCreated(channelId: String)
    }

    private val listeners = mutableListOf<AirshipChannelListener>()
    /**
     * Channel creation is off by default here, whereas Airship creates the channel unless its
     * config delays creation.
     */
    private var creationEnabled = false
    var tagRegistrationEnabled = false
        private set

    /** Null until the channel is created. */
    var id: String? = null
        private set

    fun enableChannelCreation() {
        creationEnabled = true
    }

    fun setChannelTagRegistrationEnabled(enabled: Boolean) {
        tagRegistrationEnabled = enabled
    }

    fun addChannelListener(listener: AirshipChannelListener) {
        listeners.add(listener)
    }

    internal fun create() {
        if (!creationEnabled || id != null) return
        val newId = UUID.randomUUID().toString()
        id = newId
        listeners.forEach { it.onChannelCreated(newId) }
    }
}
