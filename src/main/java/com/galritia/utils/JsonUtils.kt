package com.galritia.utils

import org.json.JSONArray

/** Lists of ids as JSON text, as the stores keep them. */
object JsonUtils {
    /**
     * Null elements are written as JSON null, which fromJson reads back as null.
     */
    @JvmStatic fun toJson(list: List<String?>): String = JSONArray(list).toString()

    @JvmStatic fun fromJson(json: String): List<String?> {
        val array = JSONArray(json)
        val list = ArrayList<String?>()
        for (i in 0 until array.length()) {
            // Null entries stay null instead of becoming the text "null".
            list.add(if (array.isNull(i)) null else array.getString(i))
        }
        return list
    }
}
