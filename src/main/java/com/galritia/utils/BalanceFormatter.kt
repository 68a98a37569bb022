package com.galritia.utils

import android.content.Context
import com.galritia.galritia.StringResources
import com.galritia.sdk.GSDataSet

/** The texts of a subscription's balance: the data left and the time left. */
object BalanceFormatter {
    /** The data left ("balanceInMB"), in GB from 1024 MB on; null when the subscription gives none. */
    @JvmStatic fun formatBalance(data: GSDataSet, context: Context): String? {
        // Any Number type is accepted. A missing key gives null rather than a text.
        val megabytes = (data["balanceInMB"] as Number?)?.toDouble() ?: return null
        // 1024 MB passes 1.0 and 1536 MB passes 1.5 to the GB text. 1023.9 MB shows as 1023, since
        // toInt cuts the fraction.
        return if (megabytes >= 1024) {
            context.getString(StringResources.balance_gb, megabytes / 1024)
        } else {
            context.getString(StringResources.balance_mb, megabytes.toInt())
        }
    }

    /** The time left: whole days, or on the last day the time text the server gives. */
    @JvmStatic fun formatValidity(days: Int, text: String?, context: Context): String =
        if (days == 0 && !text.isNullOrEmpty()) {
            text
        } else {
            // The plural form is chosen by days, and days is also the format argument.
            context.resources.getQuantityString(StringResources.validity_days, days, days)
        }
}
