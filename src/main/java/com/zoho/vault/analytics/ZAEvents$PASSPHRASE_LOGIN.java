package com.zoho.vault.analytics;

/**
 * Holds a single event, which resolves to "SUCCESSFUL_LOGIN-PASSPHRASE_LOGIN".
 */
public class ZAEvents$PASSPHRASE_LOGIN {
    public static String group_name = "PASSPHRASE_LOGIN";
    public static String successful_login = "SUCCESSFUL_LOGIN" + "-" + group_name;
}
