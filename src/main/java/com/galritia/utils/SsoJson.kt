/*
 * Serializes an SsoAccount, token included, into JSON object text; a null given or family name
 * leaves that key out.
 */
package com.galritia.utils

import com.galritia.utils.authutils.SsoAccount
import org.json.JSONObject

object SsoJson {
    @JvmStatic fun toJson(account: SsoAccount): String = JSONObject()
        .put("accountType", account.accountType)
        .put("emailId", account.emailId)
        .put("givenName", account.givenName)
        .put("familyName", account.familyName)
        .put("ssoToken", account.ssoToken)
        .toString()
}
