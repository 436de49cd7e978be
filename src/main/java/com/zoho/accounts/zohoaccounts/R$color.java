package com.zoho.accounts.zohoaccounts;

/**
 * Resource ids for colour resources used by the account and SSO screens.
 */
public final class R$color {
  public static final int bottom_sheet_scroll_icon = 2131099751;

  public static final int selected_color = 2131100759;

  public static final int sso_btn_disable_color = 2131100784;

  public static final int sso_privacy_accept_checked_state = 2131100792;

  public static final int sso_privacy_accept_unchecked_state = 2131100793;

  public static final int sso_privacy_policy_accept_background = 2131100794;
}
