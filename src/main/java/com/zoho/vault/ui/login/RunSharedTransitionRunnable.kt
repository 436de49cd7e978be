/*
 * Runnable that calls the activity's runSharedTransition when it is run.
 */
package com.zoho.vault.ui.login

internal class RunSharedTransitionRunnable(private val activity: PassphraseValidationActivity) : Runnable {
    override fun run() = activity.runSharedTransition()
}
