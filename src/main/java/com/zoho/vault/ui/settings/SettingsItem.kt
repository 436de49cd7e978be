/*
 * Ten settings entries as enum constants, ordinals following declaration order.
 */
package com.zoho.vault.ui.settings

enum class SettingsItem {
    PASSWORD_GENERATOR,
    GENERAL,
    AUTOFILL,
    SECURITY,
    PRIVACY,
    ABOUT,
    SEND_FEEDBACK,
    RATE_THIS_APP,
    LOGOUT,
    UPGRADE
}
