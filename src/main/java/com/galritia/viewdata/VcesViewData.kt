/*
 * Empties the whole vces_cache store, asynchronously, through the nested Cache object.
 */
package com.galritia.viewdata

import com.galritia.utils.AppContextHolder

object VcesViewData {
    /** The cached eligibility status. */
    object Cache {
        @JvmStatic fun clear() {
            AppContextHolder.prefs("vces_cache").edit().clear().apply()
        }
    }
}
