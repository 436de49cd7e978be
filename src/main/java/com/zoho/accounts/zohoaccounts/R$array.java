package com.zoho.accounts.zohoaccounts;

/**
 * Resource ids for this library's array resources, kept as compile-time int constants.
 */
public final class R$array {
  public static final int dc_base_url_list = 2130903047;

  public static final int dc_list = 2130903048;

  public static final int profile_url_list = 2130903058;
}
