/*
 * A single layout resource id held as a compile-time integer constant.
 */
package com.zoho.apptics.core;

public final class R$layout {
    public static final int activity_apptics_analytics_settings = 2131558435;
}
