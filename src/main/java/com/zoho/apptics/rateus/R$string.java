/*
 * Integer ids of string resources in the rateus package; as static final int constants they are
 * inlined into code compiled against them.
 */
package com.zoho.apptics.rateus;

public final class R$string {
    public static final int apptics_rate_us_desc = 2131951807;
    public static final int apptics_rate_us_do_rate = 2131951808;
    public static final int apptics_rate_us_feedback = 2131951809;
    public static final int apptics_rate_us_later = 2131951810;
    public static final int apptics_rate_us_title = 2131951811;
}
