package com.zoho.vault.analytics;

/**
 * Holds a single event, which resolves to "folder_search-folder_list".
 */
public class ZAEvents$folder_list {
    public static String group_name = "folder_list";
    public static String folder_search = "folder_search" + "-" + group_name;
}
