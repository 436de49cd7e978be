/*
 * A single static integer identifier for the overlay background drawable.
 */
package com.zoho.scanner;

public final class R$drawable {
  public static final int overlay_bg = 2131231244;
}
