package com.zoho.vault.analytics;

/**
 * The group name is repeated inside two labels, for example
 * "vault_unlock_status_notification_enabled-vault_unlock_status_notification".
 */
public class ZAEvents$vault_unlock_status_notification {
    public static String group_name = "vault_unlock_status_notification";
    public static String vault_open_from_notification = "vault_open_from_notification" + "-" + group_name;
    public static String vault_unlock_status_notification_disabled = "vault_unlock_status_notification_disabled" + "-" + group_name;
    public static String vault_unlock_status_notification_enabled = "vault_unlock_status_notification_enabled" + "-" + group_name;
    public static String vault_locked_from_notification = "vault_locked_from_notification" + "-" + group_name;
}
