/*
 * A single theme style resource id held as a compile-time integer constant.
 */
package com.zoho.apptics.appupdates;

public final class R$style {
    public static final int AppticsInAppUpdatePopupTheme = 2132017181;
}
