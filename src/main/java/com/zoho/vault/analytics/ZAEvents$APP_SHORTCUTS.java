package com.zoho.vault.analytics;

/**
 * Each name here ends in "-APP_SHORTCUTS". SEARCH-APP_SHORTCUTS is distinct from the auto_fill
 * password_search name.
 */
public class ZAEvents$APP_SHORTCUTS {
    public static String group_name = "APP_SHORTCUTS";
    public static String password_generator = "PASSWORD_GENERATOR" + "-" + group_name;
    public static String favourites = "FAVOURITES" + "-" + group_name;
    public static String search = "SEARCH" + "-" + group_name;
    public static String add_secret = "ADD_SECRET" + "-" + group_name;
}
