/*
 * A single theme style resource id held as a compile-time integer constant.
 */
package com.zoho.apptics.analytics;

public final class R$style {
    public static final int AppticsConsentPopupTheme = 2132017179;
}
