/*
 * Holds the event name strings that analytics calls report. Each name is built once, when its
 * nested class is initialised, by joining a label, a hyphen and that class's group_name. Callers
 * read the static fields directly, and nothing here sends an event. Labels and groups keep
 * whatever case they are written in, so equal-looking actions in different groups produce
 * different strings.
 */
package com.zoho.vault.analytics;

/**
 * Analytics event names, one nested class per event group.
 */
public class ZAEvents {

    /**
     * Event names are the event label, a hyphen, then group_name, so "FAB_CLICKED-ADD_SECRET".
     */
    public static class ADD_SECRET {
        /**
         * group_name must stay above the event fields: static initialisers run in textual order, a
         * simple-name forward reference does not compile, and a qualified one would read null and
         * give "FAB_CLICKED-null".
         */
        public static String group_name = "ADD_SECRET";
        public static String fab_clicked = "FAB_CLICKED" + "-" + group_name;
        /**
         * Gives "OTHER_TYPES_CLICKED-ADD_SECRET"; secret_added gives "SECRET_ADDED-ADD_SECRET".
         */
        public static String other_types_clicked = "OTHER_TYPES_CLICKED" + "-" + group_name;
        public static String secret_added = "SECRET_ADDED" + "-" + group_name;
    }

    /**
     * Each name here ends in "-APP_SHORTCUTS". SEARCH-APP_SHORTCUTS is distinct from the auto_fill
     * password_search name.
     */
    public static class APP_SHORTCUTS {
        public static String group_name = "APP_SHORTCUTS";
        /**
         * Gives "PASSWORD_GENERATOR-APP_SHORTCUTS".
         */
        public static String password_generator = "PASSWORD_GENERATOR" + "-" + group_name;
        public static String favourites = "FAVOURITES" + "-" + group_name;
        public static String search = "SEARCH" + "-" + group_name;
        /**
         * Gives "ADD_SECRET-APP_SHORTCUTS", a different string from every name in the ADD_SECRET
         * group.
         */
        public static String add_secret = "ADD_SECRET" + "-" + group_name;
    }

    /**
     * Holds a single event, which resolves to "SECRET_EDITED-EDIT_SECRET".
     */
    public static class EDIT_SECRET {
        public static String group_name = "EDIT_SECRET";
        public static String secret_edited = "SECRET_EDITED" + "-" + group_name;
    }

    /**
     * Uses a lower-case group, so names read like "location_mocked-geo_restriction". The fields are
     * static and not final, so reassigning group_name afterwards leaves the already-built names
     * unchanged.
     */
    public static class GeoRestriction {
        public static String group_name = "geo_restriction";
        /**
         * The label repeats the group word, giving
         * "geo_restriction_retry_still_outside-geo_restriction".
         */
        public static String geo_restriction_retry_still_outside = "geo_restriction_retry_still_outside" + "-" + group_name;
        /**
         * Gives "geo_restriction_retry_moved_inside_geo_range-geo_restriction".
         */
        public static String geo_restriction_retry_moved_inside_geo_range = "geo_restriction_retry_moved_inside_geo_range" + "-" + group_name;
        public static String location_mocked = "location_mocked" + "-" + group_name;
        public static String play_services_unavailable = "play_services_unavailable" + "-" + group_name;
        public static String unable_to_fetch_location = "unable_to_fetch_location" + "-" + group_name;
        /**
         * The permission-granted event and its from_settings variant are separate strings, so
         * reports count the two apart.
         */
        public static String location_permission_granted = "location_permission_granted" + "-" + group_name;
        public static String location_permission_granted_from_settings = "location_permission_granted_from_settings" + "-" + group_name;
        public static String location_permission_rationale_shown = "location_permission_rationale_shown" + "-" + group_name;
    }

    /**
     * Every name is its label plus "-multi_account". The four account_switch_* names differ only in
     * the screen where the switch started.
     */
    public static class MultiAccount {
        public static String group_name = "multi_account";
        /**
         * Gives "multi_account_switcher_login-multi_account"; the signup name differs only in its
         * label.
         */
        public static String multi_account_switcher_login = "multi_account_switcher_login" + "-" + group_name;
        public static String multi_account_switcher_signup = "multi_account_switcher_signup" + "-" + group_name;
        public static String account_switch_from_passphrase_page = "account_switch_from_passphrase_page" + "-" + group_name;
        public static String account_switch_from_settings_page = "account_switch_from_settings_page" + "-" + group_name;
        public static String account_switch_during_autofill = "account_switch_during_autofill" + "-" + group_name;
        public static String account_switch_during_signup = "account_switch_during_signup" + "-" + group_name;
    }

    /**
     * Holds a single event, which resolves to "SUCCESSFUL_LOGIN-PASSPHRASE_LOGIN".
     */
    public static class PASSPHRASE_LOGIN {
        public static String group_name = "PASSPHRASE_LOGIN";
        public static String successful_login = "SUCCESSFUL_LOGIN" + "-" + group_name;
    }

    /**
     * Names end in "-passkeys". The field name and the label are allowed to differ, as the two
     * revalidation entries show.
     */
    public static class Passkeys {
        public static String group_name = "passkeys";
        /**
         * Gives "passkey_created-passkeys"; passkey_updated follows the same pattern.
         */
        public static String passkey_created = "passkey_created" + "-" + group_name;
        public static String passkey_updated = "passkey_updated" + "-" + group_name;
        public static String passkey_associated_with_password = "passkey_associated_with_password" + "-" + group_name;
        /**
         * Gives "passkey_associated_with_password_deleted-passkeys", a different event from the
         * association one above it.
         */
        public static String passkey_associated_with_password_deleted = "passkey_associated_with_password_deleted" + "-" + group_name;
        public static String passkey_deletion_undo = "passkey_deletion_undo" + "-" + group_name;
        public static String passkey_creation_cancelled = "passkey_creation_cancelled" + "-" + group_name;
        /**
         * The label is not the field name: it resolves to
         * "passphrase_revalidation_failed_during_passkey_creation-passkeys".
         */
        public static String passkey_creation_passphrase_revalidation_failed = "passphrase_revalidation_failed_during_passkey_creation" + "-" + group_name;
        /**
         * Gives "passphrase_revalidation_failed_during_passkey_authentication-passkeys", the
         * authentication counterpart of the creation name above.
         */
        public static String passkey_authentication_passphrase_revalidation_failed = "passphrase_revalidation_failed_during_passkey_authentication" + "-" + group_name;
        public static String passkey_used_for_sign_in = "passkey_used_for_sign_in" + "-" + group_name;
    }

    /**
     * The move, restore and delete events are each split by source screen, detail or list. empty_trash
     * becomes "empty_trash-trash".
     */
    public static class Trash {
        public static String group_name = "trash";
        /**
         * Gives "move_to_trash_from_password_detail-trash".
         */
        public static String move_to_trash_from_password_detail = "move_to_trash_from_password_detail" + "-" + group_name;
        public static String move_to_trash_from_secret_list = "move_to_trash_from_secret_list" + "-" + group_name;
        public static String restore_password_from_password_detail = "restore_password_from_password_detail" + "-" + group_name;
        public static String restore_password_from_trash_list = "restore_password_from_trash_list" + "-" + group_name;
        public static String delete_password_from_password_detail = "delete_password_from_password_detail" + "-" + group_name;
        public static String delete_password_from_trash_list = "delete_password_from_trash_list" + "-" + group_name;
        /**
         * Differs in case and suffix from secretlist.empty_trash, which gives
         * "EmptyTrash-secretlist", so the two are always reported as different events.
         */
        public static String empty_trash = "empty_trash" + "-" + group_name;
    }

    /**
     * Enabled/disabled and toggled_on/toggled_off are separate event pairs, all ending in "-user_id".
     */
    public static class UserID {
        public static String group_name = "user_id";
        /**
         * Gives "user_id_enabled-user_id"; the toggled pair gives, for example,
         * "user_id_toggled_on-user_id".
         */
        public static String user_id_enabled = "user_id_enabled" + "-" + group_name;
        public static String user_id_disabled = "user_id_disabled" + "-" + group_name;
        public static String user_id_toggled_on = "user_id_toggled_on" + "-" + group_name;
        public static String user_id_toggled_off = "user_id_toggled_off" + "-" + group_name;
    }

    /**
     * Names end in "-auto_fill". password_search here differs from the secretlist one only by its
     * suffix.
     */
    public static class auto_fill {
        public static String group_name = "auto_fill";
        /**
         * Gives "auto_fill_done-auto_fill".
         */
        public static String auto_fill_done = "auto_fill_done" + "-" + group_name;
        public static String password_list_opened_for_authentication = "password_list_opened_for_authentication" + "-" + group_name;
        /**
         * Gives "password_search-auto_fill".
         */
        public static String password_search = "password_search" + "-" + group_name;
        public static String password_list_opened = "password_list_opened" + "-" + group_name;
    }

    /**
     * Star-issue events are split by known and unknown app, and by all stars versus all but one. Each
     * pair of triggered and done events tracks one flow.
     */
    public static class auto_save {
        public static String group_name = "auto_save";
        /**
         * Gives "password_all_star_issue_known_app-auto_save". The declaration order mixes the
         * star-issue and add/edit names, and that order has no effect on any value.
         */
        public static String password_all_star_issue_known_app = "password_all_star_issue_known_app" + "-" + group_name;
        /**
         * Gives "add_password_triggered-auto_save", and add_password_done gives
         * "add_password_done-auto_save".
         */
        public static String add_password_triggered = "add_password_triggered" + "-" + group_name;
        public static String add_password_done = "add_password_done" + "-" + group_name;
        public static String password_all_but_one_star_issue_known_app = "password_all_but_one_star_issue_known_app" + "-" + group_name;
        /**
         * Gives "edit_password_triggered-auto_save", the edit counterpart of the add names.
         */
        public static String edit_password_triggered = "edit_password_triggered" + "-" + group_name;
        public static String password_all_but_one_star_issue_unknown_app = "password_all_but_one_star_issue_unknown_app" + "-" + group_name;
        public static String edit_password_done = "edit_password_done" + "-" + group_name;
        public static String password_all_star_issue_unknown_app = "password_all_star_issue_unknown_app" + "-" + group_name;
    }

    /**
     * Holds a single event, which resolves to "folder_search-folder_list".
     */
    public static class folder_list {
        public static String group_name = "folder_list";
        public static String folder_search = "folder_search" + "-" + group_name;
    }

    /**
     * Labels mix case: "MoveToTrash-secretlist" sits beside "share-secretlist". A rename changes the
     * reported string.
     */
    public static class secretlist {
        public static String group_name = "secretlist";
        /**
         * A separate string from Trash.move_to_trash_from_secret_list, which gives
         * "move_to_trash_from_secret_list-trash".
         */
        public static String move_to_trash = "MoveToTrash" + "-" + group_name;
        /**
         * Gives "RestoreFromTrash-secretlist".
         */
        public static String restore_from_trash = "RestoreFromTrash" + "-" + group_name;
        public static String share = "share" + "-" + group_name;
        public static String copy = "copy" + "-" + group_name;
        public static String delete = "delete" + "-" + group_name;
        /**
         * Gives "password_search-secretlist".
         */
        public static String password_search = "password_search" + "-" + group_name;
        public static String empty_trash = "EmptyTrash" + "-" + group_name;
    }

    /**
     * The group name is repeated inside two labels, for example
     * "vault_unlock_status_notification_enabled-vault_unlock_status_notification".
     */
    public static class vault_unlock_status_notification {
        public static String group_name = "vault_unlock_status_notification";
        /**
         * Gives "vault_open_from_notification-vault_unlock_status_notification".
         */
        public static String vault_open_from_notification = "vault_open_from_notification" + "-" + group_name;
        public static String vault_unlock_status_notification_disabled = "vault_unlock_status_notification_disabled" + "-" + group_name;
        public static String vault_unlock_status_notification_enabled = "vault_unlock_status_notification_enabled" + "-" + group_name;
        /**
         * Gives "vault_locked_from_notification-vault_unlock_status_notification".
         */
        public static String vault_locked_from_notification = "vault_locked_from_notification" + "-" + group_name;
    }
}
