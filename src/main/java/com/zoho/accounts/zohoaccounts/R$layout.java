package com.zoho.accounts.zohoaccounts;

/**
 * Resource ids for the layout files used by this library's activities and bottom-sheet dialogs.
 */
public final class R$layout {
  public static final int account_chooser_bottom_sheet_dialog = 2131558430;

  public static final int account_chooser_row = 2131558431;

  public static final int activity_chrome_tab = 2131558440;

  public static final int activity_manage = 2131558442;

  public static final int activity_profile_crop = 2131558445;

  public static final int activity_web_view_ssokit = 2131558456;

  public static final int floating_fb_tag = 2131558538;

  public static final int privacy_policy_bottom_sheet_dialog = 2131558684;
}
