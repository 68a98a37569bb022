// Stand-in for Airship's SDK (com.urbanairship), which no registry here serves: only the members
// the app calls, written from its callers.
package com.urbanairship

/** The app key and secret that take-off is given. */
class AirshipConfigOptions(val appKey: String, val appSecret: String)
