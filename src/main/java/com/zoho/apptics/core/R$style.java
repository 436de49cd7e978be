/*
 * A single theme style resource id held as a compile-time integer constant.
 */
package com.zoho.apptics.core;

public final class R$style {
    public static final int AppticsSettingsTheme = 2132017182;
}
