/*
 * Integer identifiers for color resources: default, failure and success indicator colors, plus
 * rectangle and white.
 */
package com.zoho.scanner;

public final class R$color {
  public static final int indicator_default_color = 2131099888;
  public static final int indicator_failure_color = 2131099889;
  public static final int indicator_success_color = 2131099890;
  public static final int rect_color = 2131100734;
  public static final int white = 2131100856;
}
