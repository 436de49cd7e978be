package com.zoho.sdk.vault.db

/**
 * Column names of the websites table.
 */
object SQLConstants {
    const val WEBSITE_ID = "websiteId"
    const val WEBSITE_NAME = "name"
    const val WEBSITE_DESCRIPTION = "description"
    const val WEBSITE_LOGO = "logo"
    const val WEBSITE_LOGO_URL = "logoUrl"
    const val WEBSITE_LOGIN_URL = "loginUrl"
}
