package com.galritia.utils

import com.galritia.sdk.GSSdkProvider

/**
 * A userId that is not a String throws at the cast in getUserId.
 */
object UserUtils {
    /** The signed-in user's id (the customer id), null when signed out. */
    @JvmStatic fun getUserId(): String? =
        GSSdkProvider.getInstance().getCurrentSession()?.getUserInfo()?.get("userId") as String?
}
