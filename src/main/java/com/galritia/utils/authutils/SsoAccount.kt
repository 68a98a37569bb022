package com.galritia.utils.authutils

/** A single sign-on account: its type, e-mail, names and token. */
data class SsoAccount(
    val accountType: String,
    val emailId: String,
    val givenName: String?,
    val familyName: String?,
    val ssoToken: String
)
