package com.zoho.vault.analytics;

/**
 * Every name is its label plus "-multi_account". The four account_switch_* names differ only in
 * the screen where the switch started.
 */
public class ZAEvents$MultiAccount {
    public static String group_name = "multi_account";
    public static String multi_account_switcher_login = "multi_account_switcher_login" + "-" + group_name;
    public static String multi_account_switcher_signup = "multi_account_switcher_signup" + "-" + group_name;
    public static String account_switch_from_passphrase_page = "account_switch_from_passphrase_page" + "-" + group_name;
    public static String account_switch_from_settings_page = "account_switch_from_settings_page" + "-" + group_name;
    public static String account_switch_during_autofill = "account_switch_during_autofill" + "-" + group_name;
    public static String account_switch_during_signup = "account_switch_during_signup" + "-" + group_name;
}
