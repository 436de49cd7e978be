/*
 * Sets out the alert, progress and toast contract for screens that can supply a Context. Only the
 * two-button alert has a shared body, built from requireContext(). Error alerts, progress dialogs
 * and toasts are left to each screen. Error alerts and toasts accept either a string resource id
 * or text.
 */
package com.zoho.vault.interfaces

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.zoho.vault.R

interface ScreenWithAlerts : BaseScreenLite {

    fun showAlertDialog(
        title: String?,
        message: String,
        positiveButtonText: String = requireContext().getString(R.string.ok),
        negativeButtonText: String = requireContext().getString(R.string.common_cancel),
        positiveClickListener: DialogInterface.OnClickListener? = null,
        negativeClickListener: DialogInterface.OnClickListener? = null
    ): AlertDialog {
        val dialogBuilder = AlertDialog.Builder(requireContext())
        dialogBuilder.setTitle(title)
        dialogBuilder.setMessage(message)
        dialogBuilder.setPositiveButton(positiveButtonText, positiveClickListener)
        dialogBuilder.setNegativeButton(negativeButtonText, negativeClickListener)
        // show() builds the dialog, displays it and returns it, so callers can keep a handle to
        // dismiss it later.
        return dialogBuilder.show()
    }

    fun showErrorAlert(message: Int, title: String? = null, onClick: (() -> Unit)? = null)

    fun showErrorAlert(
        message: CharSequence,
        isLinkify: Boolean = false,
        title: String? = null,
        onClick: (() -> Unit)? = null
    )

    fun showProgressDialog(title: String?, message: String)
    
    fun dismissProgressDialog()

    fun showToast(message: Int, isDismissPreviousToast: Boolean = true)

    fun showToast(message: CharSequence, isDismissPreviousToast: Boolean = true)
}
