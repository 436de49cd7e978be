/*
 * Shows the rate-us prompt as a dialog fragment with rate and later buttons, and a feedback button
 * when the feedback module is present. Each button hands off to AppticsInAppRatings or
 * AppticsFeedback, dismisses the dialog, then pops the back stack through the "appticsrateus"
 * entry. Cancelling reports a user cancellation instead. The dialog theme comes from the fragment
 * arguments.
 */
package com.zoho.apptics.rateus

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zoho.apptics.feedback.AppticsFeedback

internal class AppticsInAppRatingsDialog : DialogFragment() {
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        val cid = arguments?.getLong("criteriaid")
        AppticsInAppRatings.onUserCancelled()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val cid: Long? = arguments?.getLong("criteriaid")
        val theme: Int = arguments?.getInt("theme") ?: 0
        lateinit var builder: AlertDialog.Builder
        try {
            // If the Material components library is absent at runtime, constructing its builder
            // throws NoClassDefFoundError, so the AppCompat builder is used with the same theme.
            builder = MaterialAlertDialogBuilder(requireActivity(), theme)
        } catch (e: NoClassDefFoundError) {
            builder = AlertDialog.Builder(requireActivity(), theme)
        }
        val ratingsAlertBuilder = builder.setTitle(getString(R.string.apptics_rate_us_title))
            .setMessage(getString(R.string.apptics_rate_us_desc))
            .setPositiveButton(getString(R.string.apptics_rate_us_do_rate)) { _, _ ->
                AppticsInAppRatings.openStore(requireActivity())
                dismiss()
                // Flag 1 is POP_BACK_STACK_INCLUSIVE, so the "appticsrateus" entry itself is
                // removed along with everything above it.
                requireActivity().supportFragmentManager.popBackStack("appticsrateus", 1)
            }
            .setNeutralButton(getString(R.string.apptics_rate_us_later)) { _, _ ->
                AppticsInAppRatings.onUserCancelled()
                dismiss()
                requireActivity().supportFragmentManager.popBackStack("appticsrateus", 1)
            }
        val isFeedbackModuleAvailable = AppticsInAppRatings.isAppticsFeedbackModuleAvailable()
        // Without the feedback module, only the rate and later buttons appear.
        if (isFeedbackModuleAvailable) {
            ratingsAlertBuilder.setNegativeButton(getString(R.string.apptics_rate_us_feedback)) { _, _ ->
                AppticsFeedback.openFeedback(requireActivity(), "2")
                dismiss()
                requireActivity().supportFragmentManager.popBackStack("appticsrateus", 1)

            }
        }
        return ratingsAlertBuilder.create()
    }
}
