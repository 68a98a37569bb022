/*
 * Carries an app-internal service error whose error message is set from msg.
 */
package com.galritia.viewdata

import com.galritia.sdk.GSException

data class GSVisaServiceException(val msg: String) :
    GSException(GSException.ExceptionType.GSExceptionType_AppInternal, msg) {
    init {
        setErrorMessage(msg)
    }
}
