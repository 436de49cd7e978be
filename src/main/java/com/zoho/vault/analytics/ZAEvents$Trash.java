package com.zoho.vault.analytics;

/**
 * The move, restore and delete events are each split by source screen, detail or list. empty_trash
 * becomes "empty_trash-trash".
 */
public class ZAEvents$Trash {
    public static String group_name = "trash";
    public static String move_to_trash_from_password_detail = "move_to_trash_from_password_detail" + "-" + group_name;
    public static String move_to_trash_from_secret_list = "move_to_trash_from_secret_list" + "-" + group_name;
    public static String restore_password_from_password_detail = "restore_password_from_password_detail" + "-" + group_name;
    public static String restore_password_from_trash_list = "restore_password_from_trash_list" + "-" + group_name;
    public static String delete_password_from_password_detail = "delete_password_from_password_detail" + "-" + group_name;
    public static String delete_password_from_trash_list = "delete_password_from_trash_list" + "-" + group_name;
    public static String empty_trash = "empty_trash" + "-" + group_name;
}
