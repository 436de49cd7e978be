/*
 * Color resource id constants, inlined at compile time into code that references them.
 */
package com.zoho.authentication;

public final class R$color {
    public static final int fp_success_color = 2131099873;
    public static final int fp_warning_color = 2131099874;
}
