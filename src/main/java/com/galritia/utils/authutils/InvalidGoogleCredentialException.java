/*
 * Checked exception with a fixed message for an invalid Google Sign-In credential.
 */
package com.galritia.utils.authutils;

public final class InvalidGoogleCredentialException extends Exception {

    public InvalidGoogleCredentialException() {
        super("Not a valid Google Sign in credential");
    }
}
