package com.zoho.accounts.zohoaccounts;

/**
 * Resource id for the theme applied to bottom-sheet dialogs.
 */
public final class R$style {
  public static final int AppBottomSheetDialogTheme = 2132017172;
}
