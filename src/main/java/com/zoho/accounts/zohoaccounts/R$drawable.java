package com.zoho.accounts.zohoaccounts;

/**
 * Resource ids for drawable resources, including data-centre icons.
 */
public final class R$drawable {
  public static final int close_icon = 2131230925;

  public static final int cn = 2131230926;

  public static final int com = 2131230927;

  public static final int data_center_cn = 2131230953;

  public static final int data_center_com = 2131230954;

  public static final int ic_selected = 2131231109;

  public static final int profile_avatar = 2131231254;
}
