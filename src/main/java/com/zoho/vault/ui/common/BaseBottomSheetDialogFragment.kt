/*
 * Adds two display options to BottomSheetDialogFragment: opening fully expanded, and being
 * draggable. The show overload stores these options and onStart applies them to the dialog's
 * behaviour, where it also registers the collapse hook. When no BottomSheetDialog exists, every
 * method that touches the sheet does nothing.
 */
package com.zoho.vault.ui.common

import android.view.View
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Base of every app fragment. Shown with show() it is a bottom sheet; added to a container (a
 * pager or a fragment transaction) it behaves as a plain fragment, since a DialogFragment with a
 * container id shows no dialog.
 */
abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * These defaults apply to the plain show(manager, tag): the sheet does not open expanded and
     * stays draggable.
     */
    private var isShowExpanded = false
    private var isSheetDraggable = true

    /**
     * Expands the sheet fully, when this fragment is showing as a bottom sheet.
     */
    open fun expandBottomSheet() {
        (dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Shows the sheet, opened fully when [isExpanded], and draggable by the user when [isDraggable].
     */
    fun show(manager: FragmentManager, tag: String?, isExpanded: Boolean, isDraggable: Boolean = true) {
        isShowExpanded = isExpanded
        isSheetDraggable = isDraggable
        // The options are stored before this call because onStart reads them once the dialog
        // exists.
        show(manager, tag)
    }

    /**
     * Makes [navButton] the sheet's back button: it closes the sheet, or goes back in the host when
     * this fragment is not showing as a dialog.
     */
    fun enableDefaultNavButton(navButton: View) {
        navButton.visibility = View.VISIBLE
        navButton.setOnClickListener {
            // showsDialog is false when the fragment is embedded in a container, so the host's
            // back handling runs instead.
            if (showsDialog && dialog != null) dismiss() else activity?.onBackPressed()
        }
    }

    /**
     * Called when the user drags the sheet down to its collapsed height.
     */
    open fun onBottomSheetCollapsed() {
    }

    override fun onStart() {
        super.onStart()
        (dialog as? BottomSheetDialog)?.behavior?.let { behavior ->
            behavior.isDraggable = isSheetDraggable
            // Only forces expansion. With false the sheet keeps the behaviour's own start state.
            if (isShowExpanded) behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Only the collapsed state is reported, so dragging to hidden or expanded
                    // calls nothing.
                    if (newState == BottomSheetBehavior.STATE_COLLAPSED) onBottomSheetCollapsed()
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }
    }
}
