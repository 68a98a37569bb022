/*
 * Airship's push listener. Its log line also records whether Airship posted a notification for the
 * push.
 */
package airship

import android.os.Bundle
import com.galritia.service.GSLogger
import com.urbanairship.push.PushManager

/** Logs each push Airship receives. */
class AirshipPushListener : PushManager.PushListener {
    override fun onPushReceived(message: Bundle, notificationPosted: Boolean) {
        GSLogger.log("Push received: $message, notification posted: $notificationPosted", "UALib")
    }
}
