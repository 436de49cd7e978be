package com.zoho.accounts.zohoaccounts;

/**
 * Resource ids for string resources used by the SSO security, biometric and account-chooser
 * dialogs.
 */
public final class R$string {
  public static final int Encrypted_shared_preference = 2131951616;

  public static final int android_account_chooser_title = 2131951752;

  public static final int android_sso_bio_metric_dialog_description = 2131951758;

  public static final int android_sso_bio_metric_dialog_title = 2131951759;

  public static final int android_sso_login_restricted = 2131951762;

  public static final int android_sso_rooted_device_desc = 2131951767;

  public static final int android_sso_rooted_device_restrict_login_desc = 2131951768;

  public static final int android_sso_security_alert = 2131951769;

  public static final int common_cancel = 2131951907;

  public static final int common_continue = 2131951911;
}
