/*
 * Serves as the callback for a submission outcome: it switches to the main thread in the
 * activity's lifecycle scope, dismisses the progress dialog and shows a snackbar.
 */
package com.zoho.apptics.feedback.ui

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.zoho.apptics.feedback.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Single responsibility: converts the Boolean result to UI updates.
 */
internal class SubmitResultHandler(
    private val activity: IZAFeedbackActivity,
    private val progressDialog: Ref.ObjectRef<AlertDialog>
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        // Launching in lifecycleScope drops this work if the activity is destroyed first.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            if (success) {
                progressDialog.element.dismiss()
                activity.showSnackBar(activity.getString(R.string.apptics_thank_you))
                // Only success finishes the activity; after a failure it stays open.
                activity.finish()
            } else {
                progressDialog.element.dismiss()
                activity.showSnackBar(activity.getString(R.string.apptics_something_went_wrong))
            }
        }
    }
}
