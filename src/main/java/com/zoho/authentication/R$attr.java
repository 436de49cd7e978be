/*
 * Attribute resource id constant for colorAccent, inlined at compile time where referenced.
 */
package com.zoho.authentication;

public final class R$attr {
    public static final int colorAccent = 2130968860;
}
