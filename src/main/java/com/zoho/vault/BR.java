/*
 * Holds integer ids for data-binding property names, numbered from 1 in ASCII order of the names,
 * with 0 kept for _all.
 */
package com.zoho.vault;

public class BR {
  /**
   * Id 0 stands for all properties at once rather than for one name.
   */
  public static final int _all = 0;

  public static final int actionButtonEnabled = 1;

  public static final int actionButtonText = 2;

  public static final int bottomSheetTitle = 3;

  /**
   * bottomSheetTitle and bottomsheetTitle are separate names with separate ids, because case
   * counts.
   */
  public static final int bottomsheetTitle = 4;

  public static final int buttonText = 5;

  public static final int canUpgrade = 6;

  public static final int centerTitle = 7;

  public static final int clickHandler = 8;

  public static final int clickListener = 9;

  public static final int doneButton = 10;

  public static final int headerUserAvatar = 11;

  public static final int headerUserEmail = 12;

  public static final int headerUserName = 13;

  public static final int iapViewModel = 14;

  public static final int isCenterTitle = 15;

  public static final int isDialog = 16;

  public static final int isEnableActionButton = 17;

  public static final int isImageAdded = 18;

  public static final int isShowActionButton = 19;

  public static final int isShowNavButton = 20;

  public static final int isShowToolbar = 21;

  public static final int itemClickListener = 22;

  /**
   * itemClickListener comes before itemClicked because upper-case letters sort before lower-case
   * ones in ASCII.
   */
  public static final int itemClicked = 23;

  public static final int label = 24;

  public static final int passwordGeneratorViewModel = 25;

  public static final int positiveButtonText = 26;

  public static final int settingIcon = 27;

  public static final int settingName = 28;

  public static final int showActionButton = 29;

  public static final int showBottomsheetTitle = 30;

  public static final int showNavButton = 31;

  public static final int showToolbar = 32;

  public static final int showView = 33;

  public static final int textContent = 34;

  public static final int title = 35;

  public static final int userAvatar = 36;

  public static final int userEmail = 37;

  public static final int userName = 38;

  public static final int userPlan = 39;

  public static final int versionViewText = 40;

  /**
   * Since ids follow name order, adding a name shifts the ids of every name after it.
   */
  public static final int viewModel = 41;
}
