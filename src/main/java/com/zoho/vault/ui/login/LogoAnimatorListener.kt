/*
 * Hands off from a view animator to the animated vault icon. When the animator starts, the static
 * icon and divider are hidden. When it ends, the animated drawable is started, and the vault
 * screen opens once that drawable's own animation completes. Both steps work on the host
 * activity's binding.
 */
package com.zoho.vault.ui.login

import android.animation.Animator
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import androidx.vectordrawable.graphics.drawable.Animatable2Compat

/**
 * Listens to the logo animation and starts the vault activity once the animated icon has finished.
 */
internal class LogoAnimatorListener(private val activity: PassphraseValidationActivity) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
        activity.binding.vaultIcon.visibility = View.INVISIBLE
        // The ?. operator skips the divider when the current layout's binding has none.
        activity.binding.centerVerticalDivider?.visibility = View.INVISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        // Registered before start() below, so the callback is attached before the drawable
        // animates; the drawable is then cast to Animatable, which throws ClassCastException if it
        // is not one.
        AnimatedVectorDrawableCompat.registerAnimationCallback(
            activity.binding.vaultAnimationIcon.drawable,
            object : Animatable2Compat.AnimationCallback() {
                override fun onAnimationEnd(drawable: Drawable?) {
                    super.onAnimationEnd(drawable)
                    activity.startVaultActivityIntent()
                }
            }
        )
        (activity.binding.vaultAnimationIcon.drawable as Animatable).start()
    }

    /**
     * A cancelled animator still reaches onAnimationEnd under the Animator contract, so the
     * hand-off runs after a cancel too.
     */
    override fun onAnimationCancel(animation: Animator) = Unit

    override fun onAnimationRepeat(animation: Animator) = Unit

}
