package com.galritia.utils

import android.content.Context
import android.location.Location
import com.galritia.sdk.GSDataSet
import org.json.JSONObject

// TODO(helper): stubs for the build; one file per object when written
class AlarmUtils { fun getAlarmCountMap(): MutableMap<String, Int> = TODO(); companion object { @JvmStatic fun getInstance(): AlarmUtils = TODO() } }
object BalanceFormatter {
    @JvmStatic fun formatBalance(data: GSDataSet, context: Context): String? = TODO()
    @JvmStatic fun formatValidity(days: Int, text: String?, context: Context): String = TODO()
}
object HttpUtils { @JvmStatic fun getJson(url: String?, authenticated: Boolean): JSONObject? = TODO() }
object JsonUtils { @JvmStatic fun toJson(list: List<String?>): String = TODO(); @JvmStatic fun fromJson(json: String): List<String?> = TODO() }
object LocationDataHandler {
    @JvmStatic fun processLocation(context: Context, location: Location, onData: (GSDataSet) -> Unit) { TODO() }
    @JvmStatic fun saveLocation(dataSet: GSDataSet) { TODO() }
    @JvmStatic fun cancel() { TODO() }
}
object LocationHelper { @JvmStatic fun requestLocation(context: Context) { TODO() } }
class NetworkMonitor(context: Context) { fun release() { TODO() } }
object ServerConfig { @JvmStatic fun getBaseUrl(): String = TODO() }
object TimeoutScheduler { @JvmStatic fun schedule(tag: String, millis: Long, task: () -> Unit) { TODO() }; @JvmStatic fun cancel(tag: String) { TODO() } }
object ToastManager { @JvmStatic fun schedule(id: String, millis: Long, task: () -> Unit) { TODO() }; @JvmStatic fun cancel(id: String) { TODO() } }
