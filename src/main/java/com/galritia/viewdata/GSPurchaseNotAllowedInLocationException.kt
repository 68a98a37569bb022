/*
 * Builds a purchase error whose message is a string resource formatted with the location name and
 * resolved when the exception is constructed. Its error data tells the UI to offer no retry and to
 * hide the error code.
 */
package com.galritia.viewdata

import android.content.Context
import com.galritia.galritia.StringResources
import com.galritia.sdk.GSDataSet
import com.galritia.sdk.GSException
import com.galritia.uiutils.MessageDialog
import com.galritia.utils.AppContextHolder

data class GSPurchaseNotAllowedInLocationException(val locationName: String) :
    GSException(GSException.ExceptionType.GSExceptionType_AppInternal, "") {
    init {
        // An app context must already be held here, because the !! below throws when it is null.
        val context: Context? = AppContextHolder.getAppContext()
        setErrorMessage(MessageDialog.Builder(
            StringResources.purchaseNotAllowedInLocationMessage,
            listOf(locationName),
            formatted = true
        ).resolve(context!!))
        setErrorData(GSDataSet().apply {
            put("isRetryEnabled", false)
            put("showErrorCode", false)
        })
    }

}
