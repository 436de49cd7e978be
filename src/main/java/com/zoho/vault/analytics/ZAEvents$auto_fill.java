package com.zoho.vault.analytics;

/**
 * Names end in "-auto_fill". password_search here differs from the secretlist one only by its
 * suffix.
 */
public class ZAEvents$auto_fill {
    public static String group_name = "auto_fill";
    public static String auto_fill_done = "auto_fill_done" + "-" + group_name;
    public static String password_list_opened_for_authentication = "password_list_opened_for_authentication" + "-" + group_name;
    public static String password_search = "password_search" + "-" + group_name;
    public static String password_list_opened = "password_list_opened" + "-" + group_name;
}
