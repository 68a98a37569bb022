package com.galritia.service

import com.galritia.sdk.GSDataSet
import org.json.JSONObject

// TODO(helper): stub for the build
object ResponseParser { @JvmStatic fun toDataSet(json: JSONObject): GSDataSet? = TODO() }
