package com.zoho.vault.views.vaultbottomsheetdialogfragment

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zoho.vault.ui.common.VaultBaseBottomSheetDialogFragment

/**
 * A vault bottom sheet whose sheet is driven by [VaultBottomSheetBehavior], so its content can ask
 * the behaviour to find the scrolling list again.
 */
abstract class CustomBottomSheetAsVaultDialogFragment : VaultBaseBottomSheetDialogFragment() {

    override fun onStart() {
        super.onStart()
        (dialog as? BottomSheetDialog)?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let { sheet ->
            val params = sheet.layoutParams as? CoordinatorLayout.LayoutParams ?: return@let
            if (params.behavior !is VaultBottomSheetBehavior<*>) {
                val previous = params.behavior as? com.google.android.material.bottomsheet.BottomSheetBehavior<*>
                params.behavior = VaultBottomSheetBehavior<View>().apply {
                    previous?.let {
                        isHideable = it.isHideable
                        skipCollapsed = it.skipCollapsed
                        peekHeight = it.peekHeight
                        state = it.state
                    }
                    // The dialog's own callback stays on the old behaviour; as it did, a hidden sheet cancels the dialog.
                    addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                        override fun onStateChanged(bottomSheet: View, newState: Int) {
                            if (newState == BottomSheetBehavior.STATE_HIDDEN) dialog?.cancel()
                        }

                        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
                    })
                }
                sheet.layoutParams = params
            }
        }
    }
}
