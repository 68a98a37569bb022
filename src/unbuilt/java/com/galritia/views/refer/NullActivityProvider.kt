/*
 * Default ActivityProvider whose invoke always returns null.
 */
package com.galritia.views.refer

import provider.ActivityProvider

internal object NullActivityProvider : ActivityProvider {
    override operator fun invoke() = null
}
