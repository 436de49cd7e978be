package com.zoho.vault.analytics;

/**
 * Names end in "-passkeys". The field name and the label are allowed to differ, as the two
 * revalidation entries show.
 */
public class ZAEvents$Passkeys {
    public static String group_name = "passkeys";
    public static String passkey_created = "passkey_created" + "-" + group_name;
    public static String passkey_updated = "passkey_updated" + "-" + group_name;
    public static String passkey_associated_with_password = "passkey_associated_with_password" + "-" + group_name;
    public static String passkey_associated_with_password_deleted = "passkey_associated_with_password_deleted" + "-" + group_name;
    public static String passkey_deletion_undo = "passkey_deletion_undo" + "-" + group_name;
    public static String passkey_creation_cancelled = "passkey_creation_cancelled" + "-" + group_name;
    /**
     * The label is not the field name: it resolves to
     * "passphrase_revalidation_failed_during_passkey_creation-passkeys".
     */
    public static String passkey_creation_passphrase_revalidation_failed = "passphrase_revalidation_failed_during_passkey_creation" + "-" + group_name;
    public static String passkey_authentication_passphrase_revalidation_failed = "passphrase_revalidation_failed_during_passkey_authentication" + "-" + group_name;
    public static String passkey_used_for_sign_in = "passkey_used_for_sign_in" + "-" + group_name;
}
