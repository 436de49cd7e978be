/*
 * Turns the app's own VaultEvent values into analytics event constants from ZAEvents and records
 * each one through AppticsEvents. A caller passes addEvent a single VaultEvent, and a when
 * expression picks the matching ZAEvents member and passes it on in one call, so each recognised
 * value records exactly one event. Both methods are default members of an interface, so any
 * implementing class gets this mapping without writing code and may override either one. No state
 * is kept between calls, and the result does not depend on call order.
 */
package com.zoho.vault.analytics

import android.app.Application
import com.zoho.apptics.analytics.AppticsEvents

/**
 * Implementers inherit both default bodies. A class that overrides addEvent replaces the whole
 * mapping below unless it also calls the inherited version.
 */
interface EventsTrackingByApptics {

    /**
     * The default body does nothing, so an implementer that does not override it performs no setup
     * here. addEvent does not check whether this was called first.
     */
    fun initializeEventTracking(application: Application) {
    }
    /**
     * Maps one VaultEvent to its ZAEvents constant and records it. It returns nothing and reports
     * no outcome to the caller.
     */
    fun addEvent(event: VaultEvent) {

        // Branches are matched by equality against the listed VaultEvent values, and only the
        // single call in the matching branch runs. Any value not listed falls to the empty else
        // branch at the end, which records nothing and throws nothing, so a VaultEvent without its
        // own branch is dropped silently.
        when (event) {

            // Adding a secret has two events: tapping the floating button records fab_clicked, and
            // saving records secret_added in the next branch, so a tap and a save are counted
            // separately.
            VaultEvent.ADD_SECRET_FAB_CLICKED -> {
                AppticsEvents.addEvent(ZAEvents.ADD_SECRET.fab_clicked)
            }

            VaultEvent.SECRET_ADDED -> {
                AppticsEvents.addEvent(ZAEvents.ADD_SECRET.secret_added)
            }

            VaultEvent.SECRET_EDITED -> {
                AppticsEvents.addEvent(ZAEvents.EDIT_SECRET.secret_edited)
            }

            // Search events go to different ZAEvents groups depending on where the search
            // happened: the secret list, the folder list, or the autofill flow further down.
            VaultEvent.PASSWORD_SEARCH_INVOKED -> {
                AppticsEvents.addEvent(ZAEvents.secretlist.password_search)
            }

            VaultEvent.FOLDER_SEARCH_INVOKED -> {
                AppticsEvents.addEvent(ZAEvents.folder_list.folder_search)
            }

            // A successful login is recorded under the PASSPHRASE_LOGIN group, and this is the
            // only branch that uses that group.
            VaultEvent.SUCCESSFUL_LOGIN -> {
                AppticsEvents.addEvent(ZAEvents.PASSPHRASE_LOGIN.successful_login)
            }

            // The four app-shortcut branches share the APP_SHORTCUTS group and differ only in the
            // member passed.
            VaultEvent.APP_SHORTCUTS_ADD_SECRET -> {
                AppticsEvents.addEvent(ZAEvents.APP_SHORTCUTS.add_secret)
            }

            VaultEvent.APP_SHORTCUTS_SEARCH -> {
                AppticsEvents.addEvent(ZAEvents.APP_SHORTCUTS.search)
            }

            VaultEvent.APP_SHORTCUTS_FAVOURITES -> {
                AppticsEvents.addEvent(ZAEvents.APP_SHORTCUTS.favourites)
            }

            VaultEvent.APP_SHORTCUTS_PASSWORD_GENERATOR -> {
                AppticsEvents.addEvent(ZAEvents.APP_SHORTCUTS.password_generator)
            }

            VaultEvent.AUTO_FILL_DONE -> {
                AppticsEvents.addEvent(ZAEvents.auto_fill.auto_fill_done)
            }

            VaultEvent.AUTO_FILL_SEARCH_ACTION -> {
                AppticsEvents.addEvent(ZAEvents.auto_fill.password_search)
            }

            // The names do not line up one to one here. AUTO_FILL_PASSWORD_LIST_VIEWED records
            // password_list_opened_for_authentication, while the VAULT_PRE_OPEN variant below
            // records plain password_list_opened, so keep this pairing when editing either branch.
            VaultEvent.AUTO_FILL_PASSWORD_LIST_VIEWED -> {
                AppticsEvents.addEvent(ZAEvents.auto_fill.password_list_opened_for_authentication)
            }

            VaultEvent.AUTO_FILL_PASSWORD_LIST_VIEWED_VAULT_PRE_OPEN -> {
                AppticsEvents.addEvent(ZAEvents.auto_fill.password_list_opened)
            }

            // Auto-save has separate events for a triggered prompt and for a finished save, for
            // both add and edit, which gives four distinct members of auto_save.
            VaultEvent.AUTO_SAVE_ADD_INVOKED -> {
                AppticsEvents.addEvent(ZAEvents.auto_save.add_password_triggered)
            }

            VaultEvent.AUTO_SAVE_EDIT_INVOKED -> {
                AppticsEvents.addEvent(ZAEvents.auto_save.edit_password_triggered)
            }

            VaultEvent.AUTO_SAVE_ADD_DONE -> {
                AppticsEvents.addEvent(ZAEvents.auto_save.add_password_done)
            }

            VaultEvent.AUTO_SAVE_EDIT_DONE -> {
                AppticsEvents.addEvent(ZAEvents.auto_save.edit_password_done)
            }

            // These four branches split one condition by two flags: all stars versus all but one
            // star, and known versus unknown app. Each combination maps to its own member; for
            // example, AUTO_SAVE_PASSWORD_ALL_STARS_BUT_ONE_UNKNOWN_APP records
            // password_all_but_one_star_issue_unknown_app.
            VaultEvent.AUTO_SAVE_PASSWORD_ALL_STARS_KNOWN_APP -> {
                AppticsEvents.addEvent(ZAEvents.auto_save.password_all_star_issue_known_app)
            }

            VaultEvent.AUTO_SAVE_PASSWORD_ALL_STARS_UNKNOWN_APP -> {
                AppticsEvents.addEvent(ZAEvents.auto_save.password_all_star_issue_unknown_app)
            }

            VaultEvent.AUTO_SAVE_PASSWORD_ALL_STARS_BUT_ONE_KNOWN_APP -> {
                AppticsEvents.addEvent(ZAEvents.auto_save.password_all_but_one_star_issue_known_app)
            }

            VaultEvent.AUTO_SAVE_PASSWORD_ALL_STARS_BUT_ONE_UNKNOWN_APP -> {
                AppticsEvents.addEvent(ZAEvents.auto_save.password_all_but_one_star_issue_unknown_app)
            }

            // Notification events cover both actions taken from the notification and the setting
            // that turns the notification on or off.
            VaultEvent.VAULT_OPENED_FROM_NOTIFICATION -> {
                AppticsEvents.addEvent(ZAEvents.vault_unlock_status_notification.vault_open_from_notification)
            }

            VaultEvent.VAULT_LOCKED_FROM_NOTIFICATION -> {
                AppticsEvents.addEvent(ZAEvents.vault_unlock_status_notification.vault_locked_from_notification)
            }

            VaultEvent.VAULT_UNLOCK_STATUS_NOTIFICATION_ENABLED -> {
                AppticsEvents.addEvent(ZAEvents.vault_unlock_status_notification.vault_unlock_status_notification_enabled)
            }

            VaultEvent.VAULT_UNLOCK_STATUS_NOTIFICATION_DISABLED -> {
                AppticsEvents.addEvent(ZAEvents.vault_unlock_status_notification.vault_unlock_status_notification_disabled)
            }

            // Trash events are told apart by screen. The same action taken from a list or from the
            // password detail view maps to different members; for instance, a restore from the
            // trash list and a restore from the detail view are recorded separately.
            VaultEvent.MOVED_TO_TRASH_FROM_SECRET_LIST -> {
                AppticsEvents.addEvent(ZAEvents.Trash.move_to_trash_from_secret_list)
            }

            VaultEvent.DELETE_PASSWORD_FROM_TRASH_LIST -> {
                AppticsEvents.addEvent(ZAEvents.Trash.delete_password_from_trash_list)
            }

            VaultEvent.RESTORE_PASSWORD_FROM_TRASH_LIST -> {
                AppticsEvents.addEvent(ZAEvents.Trash.restore_password_from_trash_list)
            }

            VaultEvent.MOVED_TO_TRASH_FROM_PASSWORD_DETAIL -> {
                AppticsEvents.addEvent(ZAEvents.Trash.move_to_trash_from_password_detail)
            }

            VaultEvent.DELETE_PASSWORD_FROM_PASSWORD_DETAIL -> {
                AppticsEvents.addEvent(ZAEvents.Trash.delete_password_from_password_detail)
            }

            VaultEvent.RESTORE_PASSWORD_FROM_PASSWORD_DETAIL -> {
                AppticsEvents.addEvent(ZAEvents.Trash.restore_password_from_password_detail)
            }

            // Emptying the trash has a single event, with no split by screen.
            VaultEvent.EMPTY_TRASH -> {
                AppticsEvents.addEvent(ZAEvents.Trash.empty_trash)
            }

            // Account-switch events record the screen or flow the switch came from.
            // SWITCH_ACCOUNT_FROM_SETTINGS maps to account_switch_from_settings_page, and the
            // passphrase variant maps to account_switch_from_passphrase_page.
            VaultEvent.MULTI_ACCOUNT_SWITCHER_LOGIN -> {
                AppticsEvents.addEvent(ZAEvents.MultiAccount.multi_account_switcher_login)
            }

            VaultEvent.MULTI_ACCOUNT_SWITCHER_SIGNUP -> {
                AppticsEvents.addEvent(ZAEvents.MultiAccount.multi_account_switcher_signup)
            }

            VaultEvent.SWITCH_ACCOUNT_FROM_SETTINGS -> {
                AppticsEvents.addEvent(ZAEvents.MultiAccount.account_switch_from_settings_page)
            }

            VaultEvent.SWITCH_ACCOUNT_FROM_PASSPHRASE_VALIDATION_ACTIVITY -> {
                AppticsEvents.addEvent(ZAEvents.MultiAccount.account_switch_from_passphrase_page)
            }

            VaultEvent.SWITCH_ACCOUNT_DURING_AUTOFILL -> {
                AppticsEvents.addEvent(ZAEvents.MultiAccount.account_switch_during_autofill)
            }

            VaultEvent.SWITCH_ACCOUNT_DURING_SIGNUP -> {
                AppticsEvents.addEvent(ZAEvents.MultiAccount.account_switch_during_signup)
            }

            // A retry that succeeds records geo_restriction_retry_moved_inside_geo_range, and one
            // that fails records geo_restriction_retry_still_outside, so the event name states the
            // location result rather than success or failure.
            VaultEvent.GEO_RESTRICTION_RETRY_SUCCESSFUL -> {
                AppticsEvents.addEvent(ZAEvents.GeoRestriction.geo_restriction_retry_moved_inside_geo_range)
            }

            VaultEvent.GEO_RESTRICTION_RETRY_FAILURE -> {
                AppticsEvents.addEvent(ZAEvents.GeoRestriction.geo_restriction_retry_still_outside)
            }

            // The three GEO_RESTRICTED_DUE_TO branches each name a distinct cause: a mocked
            // location, missing Play services, or a failed location fetch. Each cause maps to its
            // own member.
            VaultEvent.GEO_RESTRICTED_DUE_TO_MOCK_LOCATION -> {
                AppticsEvents.addEvent(ZAEvents.GeoRestriction.location_mocked)
            }

            VaultEvent.GEO_RESTRICTED_DUE_TO_PLAY_SERVICE_UNAVAILABILITY -> {
                AppticsEvents.addEvent(ZAEvents.GeoRestriction.play_services_unavailable)
            }

            VaultEvent.GEO_RESTRICTED_DUE_TO_LOCATION_FETCH_FAILURE -> {
                AppticsEvents.addEvent(ZAEvents.GeoRestriction.unable_to_fetch_location)
            }

            VaultEvent.GEO_RESTRICTION_LOCATION_PERMISSION_GRANTED -> {
                AppticsEvents.addEvent(ZAEvents.GeoRestriction.location_permission_granted)
            }

            VaultEvent.GEO_RESTRICTION_LOCATION_PERMISSION_GRANTED_FROM_SETTINGS -> {
                AppticsEvents.addEvent(ZAEvents.GeoRestriction.location_permission_granted_from_settings)
            }

            VaultEvent.GEO_RESTRICTION_LOCATION_RATIONALE_SHOWN -> {
                AppticsEvents.addEvent(ZAEvents.GeoRestriction.location_permission_rationale_shown)
            }

            // Passkey events follow the passkey lifecycle: creation, update, linking to a
            // password, deletion of that link and its undo, cancellation, failed passphrase
            // revalidation, and use for sign-in.
            VaultEvent.PASSKEY_CREATED -> {
                AppticsEvents.addEvent(ZAEvents.Passkeys.passkey_created)
            }

            VaultEvent.PASSKEY_UPDATED -> {
                AppticsEvents.addEvent(ZAEvents.Passkeys.passkey_updated)
            }

            VaultEvent.PASSKEY_ASSOCIATED_WITH_PASSWORD -> {
                AppticsEvents.addEvent(ZAEvents.Passkeys.passkey_associated_with_password)
            }

            VaultEvent.PASSKEY_ASSOCIATED_WITH_PASSWORD_DELETED -> {
                AppticsEvents.addEvent(ZAEvents.Passkeys.passkey_associated_with_password_deleted)
            }

            VaultEvent.PASSKEY_DELETION_UNDO -> {
                AppticsEvents.addEvent(ZAEvents.Passkeys.passkey_deletion_undo)
            }

            VaultEvent.PASSKEY_CREATION_CANCELLED -> {
                AppticsEvents.addEvent(ZAEvents.Passkeys.passkey_creation_cancelled)
            }

            // Revalidation failures are split by whether they happened during passkey creation or
            // during authentication.
            VaultEvent.PASSKEY_CREATION_PASSPHRASE_REVALIDATION_FAILED -> {
                AppticsEvents.addEvent(ZAEvents.Passkeys.passkey_creation_passphrase_revalidation_failed)
            }

            VaultEvent.PASSKEY_AUTHENTICATION_PASSPHRASE_REVALIDATION_FAILED -> {
                AppticsEvents.addEvent(ZAEvents.Passkeys.passkey_authentication_passphrase_revalidation_failed)
            }

            VaultEvent.PASSKEY_USED_FOR_SIGN_IN -> {
                AppticsEvents.addEvent(ZAEvents.Passkeys.passkey_used_for_sign_in)
            }

            // USER_ID has two pairs of events, enabled/disabled and toggled on/off, and each maps
            // to its own member, so the two pairs are counted apart.
            VaultEvent.USER_ID_ENABLED -> {
                AppticsEvents.addEvent(ZAEvents.UserID.user_id_enabled)
            }

            VaultEvent.USER_ID_DISABLED -> {
                AppticsEvents.addEvent(ZAEvents.UserID.user_id_disabled)
            }

            VaultEvent.USER_ID_TOGGLED_ON -> {
                AppticsEvents.addEvent(ZAEvents.UserID.user_id_toggled_on)
            }

            VaultEvent.USER_ID_TOGGLED_OFF -> {
                AppticsEvents.addEvent(ZAEvents.UserID.user_id_toggled_off)
            }

            else -> {

            }

        }

    }
}
