/*
 * Integer identifiers for string resources: status messages, a generic error, a permission error
 * and two device-specific texts.
 */
package com.zoho.scanner;

public final class R$string {
  public static final int identifying = 2131952272;
  public static final int not_clear = 2131952447;
  public static final int samsung_device = 2131952575;
  public static final int something_went_wrong = 2131952770;
  public static final int user_permission_error = 2131952873;
  public static final int xiaomi_device = 2131952921;
}
