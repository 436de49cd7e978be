/*
 * Integer identifiers for two dimension resources, held as static constants.
 */
package com.zoho.scanner;

public final class R$dimen {
  public static final int indicator = 2131165395;
  public static final int test_15dp = 2131166105;
}
