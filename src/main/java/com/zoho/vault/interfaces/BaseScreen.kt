/*
 * Joins the alert and network-awareness screen contracts into one internal screen type, re-exposes
 * the two-button alert dialog, and adds a custom option-icon color flag that is off by default.
 */
package com.zoho.vault.interfaces

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

internal interface BaseScreen : ScreenWithAlerts,ScreenWithNetworkAwareness{

    override fun showAlertDialog(
        title: String?,
        message: String,
        positiveButtonText: String,
        negativeButtonText: String,
        positiveClickListener: DialogInterface.OnClickListener?,
        negativeClickListener: DialogInterface.OnClickListener?,
    ): AlertDialog {
        // Delegates to the default body in ScreenWithAlerts, so the same arguments build the same
        // dialog.
        return super<ScreenWithAlerts>.showAlertDialog(
            title,
            message,
            positiveButtonText,
            negativeButtonText,
            positiveClickListener,
            negativeClickListener
        )
    }

    fun isOptionIconUsingCustomColor() = false
}
