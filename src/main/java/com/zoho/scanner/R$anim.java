/*
 * Integer identifiers for two animation resources, held as static constants.
 */
package com.zoho.scanner;

public final class R$anim {
  public static final int img_prev_fade_out = 2130772002;
  public static final int img_prev_zoom_in = 2130772003;
}
