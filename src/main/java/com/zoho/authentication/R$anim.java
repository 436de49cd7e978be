/*
 * Animation resource id constant, inlined at compile time into code that references it.
 */
package com.zoho.authentication;

public final class R$anim {
    public static final int shake = 2130772022;
}
