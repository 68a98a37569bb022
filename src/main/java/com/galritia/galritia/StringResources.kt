/*
 * Gives the app's string resource ids Kotlin names, so callers use StringResources.title_login and
 * not R directly. Each entry is a compile-time constant equal to its R id.
 */
package com.galritia.galritia

/** The app's strings, by the names the code reads. */
object StringResources {
    const val app_name = R.string.app_name
    const val imageLoadFailed = R.string.image_load_failed
    const val noQrCodeFound = R.string.no_qr_code_found
    const val plan_notification_title = R.string.plan_notification_title
    const val plan_expired_message = R.string.plan_expired_message
    const val balance_suffix = R.string.balance_suffix
    const val plan_channel_name = R.string.plan_channel_name
    const val purchaseNotAllowedInLocationMessage = R.string.purchase_not_allowed_in_location_message
    const val title_welcome = R.string.title_welcome
    const val title_login = R.string.title_login
    const val title_signup = R.string.title_signup
    const val title_migrate_password = R.string.title_migrate_password
    const val title_login_flow = R.string.title_login_flow
    const val title_gdpr = R.string.title_gdpr
    const val account_confirm = R.string.account_confirm
    const val title_dashboard = R.string.title_dashboard
    const val title_inbox = R.string.title_inbox
    const val title_message = R.string.title_message
    const val server_base_url = R.string.server_base_url
    const val balance_gb = R.string.balance_gb
    const val balance_mb = R.string.balance_mb
    /**
     * This is a plurals id, unlike the others. It is read with getQuantityString and a count, not
     * with getString.
     */
    const val validity_days = R.plurals.validity_days
}
