/*
 * Airship callbacks, one for each listener interface the class implements, and each one writes a
 * single log line tagged "UALib".
 */
package airship

import android.os.Bundle
import com.galritia.service.GSLogger
import com.galritia.utils.AppDispatchers
import com.urbanairship.channel.AirshipChannel
import com.urbanairship.push.PushManager

/** Logs Airship's events; a new channel id is handed to AppDispatchers. */
class AirshipEventListener : PushManager.PushTokenListener, PushManager.NotificationStatusListener,
    PushManager.NotificationListener, AirshipChannel.AirshipChannelListener {

    override fun onPushTokenUpdated(token: String) {
        // Only the fact of the update is logged, not the token itself.
        GSLogger.log("Push token updated", "UALib")
    }

    override fun onChange(optedIn: Boolean) {
        GSLogger.log("Notifications opted in: $optedIn", "UALib")
    }

    override fun onNotificationOpened(message: Bundle): Boolean {
        GSLogger.log("Notification opened: $message", "UALib")
        // Returning false means this listener does not report the open as handled.
        return false
    }

    override fun onChannelCreated(channelId: String) {
        GSLogger.log("Channel created: $channelId", "UALib")
        AppDispatchers.setChannelId(channelId)
    }
}
