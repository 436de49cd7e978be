package com.zoho.vault.ui.common

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/*
* Model to configure the Attributes of the Toolbar of BottomsheetScreen
*/
@Parcelize
data class BottomSheetToolbarAttributes(
    val isShowToolbar: Boolean = false,
    val bottomSheetTitle: String = "",
    val isCenterTitle: Boolean = false,
    /*
    * Should show/remove action button
    */
    var isShowActionButton: Boolean = false,
    /*
    * Should use action button to perform some user action
    */
    val isEnableActionButton: Boolean = true,
    val actionButtonText: String = "",
    val isShowNavButton: Boolean = true
) : Parcelable
