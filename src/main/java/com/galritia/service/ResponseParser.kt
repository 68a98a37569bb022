package com.galritia.service

import com.galritia.sdk.GSDataSet
import org.json.JSONArray
import org.json.JSONObject

/** Turns a server answer into data sets: objects become nested GSDataSets, arrays lists, whole numbers Int. */
object ResponseParser {
    /**
     * Always returns a data set; an empty object gives an empty one.
     */
    @JvmStatic fun toDataSet(json: JSONObject): GSDataSet? {
        val dataSet = GSDataSet()
        // Keys follow the object's iteration order, and GSDataSet keeps that order.
        for (key in json.keys()) {
            dataSet[key] = toValue(json.get(key))
        }
        return dataSet
    }

    private fun toValue(value: Any?): Any? = when (value) {
        is JSONObject -> toDataSet(value)
        is JSONArray -> (0 until value.length()).map { toValue(value.get(it)) }
        // JSON null becomes Kotlin null, inside arrays as well.
        JSONObject.NULL -> null
        // org.json already reads whole numbers as Int where they fit
        else -> value
    }
}
