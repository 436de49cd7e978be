package com.zoho.vault.analytics;

/**
 * Star-issue events are split by known and unknown app, and by all stars versus all but one. Each
 * pair of triggered and done events tracks one flow.
 */
public class ZAEvents$auto_save {
    public static String group_name = "auto_save";
    public static String password_all_star_issue_known_app = "password_all_star_issue_known_app" + "-" + group_name;
    public static String add_password_triggered = "add_password_triggered" + "-" + group_name;
    public static String add_password_done = "add_password_done" + "-" + group_name;
    public static String password_all_but_one_star_issue_known_app = "password_all_but_one_star_issue_known_app" + "-" + group_name;
    public static String edit_password_triggered = "edit_password_triggered" + "-" + group_name;
    public static String password_all_but_one_star_issue_unknown_app = "password_all_but_one_star_issue_unknown_app" + "-" + group_name;
    public static String edit_password_done = "edit_password_done" + "-" + group_name;
    public static String password_all_star_issue_unknown_app = "password_all_star_issue_unknown_app" + "-" + group_name;
}
