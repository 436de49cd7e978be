/*
 * Drawable resource id constants, inlined at compile time into any code that references them.
 */
package com.zoho.authentication;

public final class R$drawable {
    public static final int ic_fingerprint_error = 2131231046;
    public static final int ic_fingerprint_success = 2131231047;
    public static final int ic_fp_40px = 2131231050;
}
