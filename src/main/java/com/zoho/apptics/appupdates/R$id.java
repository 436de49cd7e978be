/*
 * Integer resource ids for five views, held as compile-time constants so code refers to them by
 * name rather than by number.
 */
package com.zoho.apptics.appupdates;

public final class R$id {
    public static final int ignore = 2131362356;
    public static final int remind_later = 2131362769;
    public static final int update = 2131363131;
    public static final int version_alert_desc = 2131363166;
    public static final int version_alert_title = 2131363168;
}
