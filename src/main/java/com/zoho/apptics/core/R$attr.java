/*
 * A single theme attribute resource id held as a compile-time integer constant.
 */
package com.zoho.apptics.core;

public final class R$attr {
    public static final int appticsToolbarIconColor = 2130968652;
}
