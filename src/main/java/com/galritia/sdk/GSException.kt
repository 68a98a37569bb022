package com.galritia.sdk

/**
 * The app's error: a type, a message shown to the user and data for the error screen.
 */
open class GSException(val type: ExceptionType, message: String) : Exception(message) {
    enum class ExceptionType { GSExceptionType_AppInternal }

    /**
     * Starts as the constructor's message and may be replaced; Throwable.message keeps the
     * original.
     */
    private var errorMessage: String? = message
    /**
     * Null until set.
     */
    private var errorData: GSDataSet? = null

    fun setErrorMessage(errorMessage: String?) {
        this.errorMessage = errorMessage
    }

    fun getErrorMessage(): String? = errorMessage

    fun setErrorData(errorData: GSDataSet?) {
        this.errorData = errorData
    }

    fun getErrorData(): GSDataSet? = errorData
}
