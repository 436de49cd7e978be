/*
 * Integer resource ids for ten views, among them four switches and three groups. They are held as
 * compile-time constants that code refers to by name rather than by number.
 */
package com.zoho.apptics.core;

public final class R$id {
    public static final int crash_group = 2131362115;
    public static final int logs_group = 2131362458;
    public static final int root_view = 2131362795;
    public static final int share_crash_switch = 2131362903;
    public static final int share_email_switch = 2131362907;
    public static final int share_logs_switch = 2131362911;
    public static final int share_stats_switch = 2131362914;
    public static final int toolbar = 2131363072;
    public static final int toolbar_back_action = 2131363081;
    public static final int user_stats_group = 2131363157;
}
