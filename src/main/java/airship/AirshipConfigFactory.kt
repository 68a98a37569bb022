package airship

import com.galritia.galritia.R
import com.galritia.utils.AppContextHolder
import com.urbanairship.AirshipConfigOptions

object AirshipConfigFactory {
    /** Airship's options with the app key and secret from the app's settings. */
    @JvmStatic fun createConfigOptions(): AirshipConfigOptions {
        // The !! throws when AppContextHolder holds no context yet; GSApplication sets one in
        // onCreate.
        val context = AppContextHolder.getAppContext()!!
        return AirshipConfigOptions(context.getString(R.string.airship_app_key), context.getString(R.string.airship_app_secret))
    }
}
