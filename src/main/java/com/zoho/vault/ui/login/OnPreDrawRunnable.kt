/*
 * Runs once the view is ready to draw. It decides whether a shared entry transition applies, then
 * builds the views and login state, and finally either posts the transition or marks it finished
 * and calls the entry-end hook directly.
 */
package com.zoho.vault.ui.login

import android.os.Bundle
import android.view.View

internal class OnPreDrawRunnable(
    private val view: View,
    private val savedInstanceState: Bundle?,
    private val activity: PassphraseValidationActivity
) : Runnable {

    override fun run() {
        // The transition applies only on a fresh launch with no saved state, outside
        // re-authentication, and when the intent requested it.
        val isSharedTransitionNeeded = savedInstanceState == null &&
                !activity.isReAuthenticationNeeded &&
                activity.intent.getBooleanExtra("is_shared_transition_enabled", false)

        if (isSharedTransitionNeeded) {
            activity.prepareSharedTransition()
        }
        activity.initViews()
        activity.prepareLogin(false)

        if (isSharedTransitionNeeded) {
            if (!activity.isSharedTransitionFinished) {
                activity.binding.vaultIcon.post (RunSharedTransitionRunnable(activity))
            }
        } else {
            activity.isSharedTransitionFinished = true
            activity.onEntryAnimationEnds()
        }
    }

}
