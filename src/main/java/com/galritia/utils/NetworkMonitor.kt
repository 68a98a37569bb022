package com.galritia.utils

import android.content.Context
import android.net.ConnectivityManager

/** The network the app's process is bound to. */
class NetworkMonitor(context: Context) {
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /** Unbinds the process, so its traffic goes over the default network again. */
    fun release() {
        // The binding is process-wide, so this also ends a binding made anywhere else in the
        // process.
        connectivityManager.bindProcessToNetwork(null)
    }
}
