package com.galritia.utils;

import com.galritia.sdk.GSException;

/**
 * Thrown when access to a mock resource is not allowed.
 */
public final class IllegalMockResourceAccessException extends GSException {
    /**
     * Classed as an app-internal error, with a fixed message.
     */
    public IllegalMockResourceAccessException() {
        super(GSException.ExceptionType.GSExceptionType_AppInternal, "Access to mock resource not allowed");
    }

}
