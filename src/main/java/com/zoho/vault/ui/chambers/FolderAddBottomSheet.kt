/*
 * Shows the folder add form as a sheet with a toolbar and the theme background color. It focuses
 * the name field on first creation, and after a successful save it waits briefly before hiding the
 * keyboard and dismissing.
 */
package com.zoho.vault.ui.chambers

import android.os.Bundle
import android.view.View
import androidx.annotation.ColorInt
import com.zoho.vault.extension.getThemeBackgroundColor
import com.zoho.vault.extension.hideKeyboardAndDismiss

open class FolderAddBottomSheet : FolderAddFragment() {
    override val isShowFragmentToolbar = true

    @ColorInt
    override fun getDialogBackgroundColor(): Int {
        return requireContext().getThemeBackgroundColor()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Focus is requested only on first creation, not when the sheet is restored from saved
        // state.
        if (savedInstanceState == null) {
            binding.chamberNameEditText.requestFocus()
        }
    }

    override fun close(isSuccess: Boolean) {
        if (isSuccess) {
            // On success the dismissal is delayed briefly; without a view it happens at once
            view?.postDelayed({
                hideKeyboardAndDismiss()
            }, 400) ?: hideKeyboardAndDismiss()
        } else {
            // A failed close goes through the parent's path with no delay.
            super.close(isSuccess)
        }
    }

    companion object
}
