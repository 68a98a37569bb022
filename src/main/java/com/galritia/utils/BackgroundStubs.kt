package com.galritia.utils

import android.content.Context
import android.location.Location
import com.galritia.sdk.GSDataSet
import org.json.JSONObject

// TODO(helper): stubs for the build; one file per object when written
object ToastManager { @JvmStatic fun schedule(id: String, millis: Long, task: () -> Unit) { TODO() }; @JvmStatic fun cancel(id: String) { TODO() } }
object CarrierConfigUtils { @JvmStatic fun applyCarrierConfig(context: Context, slot: Int, subscriptionId: Int) { TODO() } }
