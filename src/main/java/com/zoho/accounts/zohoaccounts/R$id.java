package com.zoho.accounts.zohoaccounts;

/**
 * Resource ids for views in the account chooser, manage, crop, web view and privacy layouts. Code
 * calls findViewById with these ids, so a layout that renames a view breaks that lookup.
 */
public final class R$id {
  public static final int accept = 2131361808;

  public static final int acknowledgment_note = 2131361853;

  public static final int cancel_action = 2131362024;

  public static final int cancel_image = 2131362026;

  public static final int checkbox = 2131362068;

  public static final int crop_profile_ui = 2131362120;

  public static final int current_sign_in_view = 2131362123;

  public static final int custom_action_bar = 2131362131;

  public static final int dcSwitch = 2131362140;

  public static final int dc_location = 2131362141;

  public static final int fabAddAccount = 2131362249;

  public static final int feedback = 2131362253;

  public static final int fixed_bottom_bar = 2131362287;

  public static final int ivIsCurrentImage = 2131362412;

  public static final int ivUserImage = 2131362413;

  public static final int iv_close = 2131362414;

  public static final int iv_sso_icon = 2131362415;

  public static final int ll_sign_in_other_account = 2131362444;

  public static final int parent_view = 2131362653;

  public static final int pbProgress = 2131362694;

  public static final int profile_circle_line = 2131362733;

  public static final int reject = 2131362766;

  public static final int remove_account = 2131362771;

  public static final int remove_account_layout = 2131362772;

  public static final int rlContainer = 2131362792;

  public static final int rvAccountsList = 2131362800;

  public static final int send_image = 2131362885;

  public static final int toolbar = 2131363072;

  public static final int top_bar = 2131363088;

  public static final int tvEmail = 2131363116;

  public static final int tvName = 2131363118;

  public static final int tv_manage = 2131363122;

  public static final int wvWebView = 2131363201;
}
