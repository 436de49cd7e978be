/*
 * A single layout resource id held as a compile-time integer constant.
 */
package com.zoho.apptics.appupdates;

public final class R$layout {
    public static final int version_alert = 2131558710;
}
