/*
 * Shows a spinner dialog that cannot be cancelled, with an optional title and a message, hosted in
 * a DialogFragment under one fixed tag. create stores the texts in the arguments bundle, onCreate
 * reads them back and onCreateDialog builds the dialog from them, so the texts survive the
 * fragment being recreated. show and dismiss use the same tag, which lets callers remove the
 * dialog later without holding a reference to it.
 */
package com.zoho.vault.ui.common

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.zoho.vault.R

class ProgressDialogFragment: DialogFragment() {

    companion object {
        /**
         * Builds an indeterminate spinner that back presses and outside taps cannot close; the
         * title is set only when it is not null.
         */
        fun getProgressDialog(context: Context, title: String?, message: String): ProgressDialog {
            return ProgressDialog(context, R.style.VaultAlertDialog).apply {
                setCancelable(false)
                title?.let {
                    setTitle(it)
                }
                setMessage(message)
                isIndeterminate = true
                setProgressStyle(ProgressDialog.STYLE_SPINNER)
            }
        }

        fun create(title: String?, message: String): ProgressDialogFragment {
            return ProgressDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_TITLE, title)
                    putString(EXTRA_MESSAGE, message)
                }
            }
        }

        /**
         * Returns true when a fragment with the tag was found and its removal committed, and false
         * when none is shown; allowSateLoss picks commitAllowingStateLoss, which avoids the
         * exception commit throws after state is saved.
         */
        fun dismiss(fragmentManager: FragmentManager, allowSateLoss: Boolean): Boolean {
            fragmentManager.findFragmentByTag(TAG)?.let {
                fragmentManager.beginTransaction().remove(it).let {
                    if(allowSateLoss)
                        it.commitAllowingStateLoss()
                    else
                        it.commit()
                }
                return true
            }
            return false
        }

        private const val EXTRA_TITLE = "title_extra"

        private const val EXTRA_MESSAGE = "message_extra"

        private const val TAG = "progress-dialog-tag"
    }

    private var title: String? = null
    private var message: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireArguments().apply {
            // A null title stays null, and a missing or null message becomes an empty string.
            title = getString(EXTRA_TITLE, null)
            message = getString(EXTRA_MESSAGE, "")
        }

        isCancelable = false
        showsDialog = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = getProgressDialog(requireContext(), title, message)

    /**
     * Returns the identifier of the transaction committed by DialogFragment.show.
     */
    fun show(fragmentManager: FragmentManager): Int = super.show(fragmentManager.beginTransaction(), TAG)
}
