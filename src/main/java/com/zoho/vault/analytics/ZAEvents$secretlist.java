package com.zoho.vault.analytics;

/**
 * Labels mix case: "MoveToTrash-secretlist" sits beside "share-secretlist". A rename changes the
 * reported string.
 */
public class ZAEvents$secretlist {
    public static String group_name = "secretlist";
    public static String move_to_trash = "MoveToTrash" + "-" + group_name;
    public static String restore_from_trash = "RestoreFromTrash" + "-" + group_name;
    public static String share = "share" + "-" + group_name;
    public static String copy = "copy" + "-" + group_name;
    public static String delete = "delete" + "-" + group_name;
    public static String password_search = "password_search" + "-" + group_name;
    public static String empty_trash = "EmptyTrash" + "-" + group_name;
}
