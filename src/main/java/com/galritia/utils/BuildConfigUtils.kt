package com.galritia.utils

object BuildConfigUtils {
    /**
     * -1, 0 or 1 as version a is lower than, equal to or higher than b, compared part by part as
     * numbers ("7.3.9" < "7.4" < "7.10"); a part that is not a number throws.
     */
    @JvmStatic fun compareVersion(a: String, b: String): Int {
        val left = a.split('.').map { it.toInt() }
        val right = b.split('.').map { it.toInt() }
        for (i in 0 until maxOf(left.size, right.size)) {
            // A missing part counts as 0, so "7.4" equals "7.4.0".
            val cmp = left.getOrElse(i) { 0 }.compareTo(right.getOrElse(i) { 0 })
            // compareTo promises only the sign, so the result is held to -1..1.
            if (cmp != 0) return cmp.coerceIn(-1, 1)
        }
        return 0
    }
}
