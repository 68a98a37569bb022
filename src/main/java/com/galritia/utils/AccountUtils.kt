package com.galritia.utils

object AccountUtils {
    @JvmStatic fun getCustomerId(): String? = UserUtils.getUserId()
}
