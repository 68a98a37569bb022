// Stand-in for Airship's SDK (com.urbanairship), which no registry here serves: only the members
// the app calls, written from its callers.
package com.urbanairship.util

object UAStringUtil {
    @JvmStatic fun isEmpty(value: String?): Boolean = value.isNullOrEmpty()
}
