/*
 * Shows the app's alert dialogs, toasts and snackbars from one shared object. Dialogs are built by
 * getDialogBuilder, and showDialog creates the dialog, shows it and adjusts it afterwards. Every
 * toast call is moved onto the UI thread and passed to showToastInternal. That method can cancel
 * the toast kept in previousToast before it stores the new one. Snackbar durations are first
 * converted to a timeout that follows the user's accessibility settings.
 */
package com.zoho.vault.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.snackbar.Snackbar
import com.zoho.sdk.vault.extensions.runOnUiThread
import com.zoho.sdk.vault.model.LogoutReason
import com.zoho.sdk.vault.util.Util
import com.zoho.vault.R
import com.zoho.vault.extension.setColor
import com.zoho.vault.extension.toastVaultError

object VaultAlert {

    /**
     * Holds the last toast shown by showToastInternal, so that hideToast or the next toast can
     * cancel it; only one toast is tracked.
     */
    private var previousToast: Toast? = null

    fun getDialogBuilder(context: Context,
                         message: CharSequence? = null,
                         messageResId: Int? = null,
                         title: CharSequence? = null,
                         titleResId: Int? = null,
                         isCancelable: Boolean = true,
                         onCancel: (() -> Unit)? = null,
                         negativeButtonText: String? = null,
                         negativeButtonResId: Int? = null,
                         onNegativeButtonClickListener: (() -> Unit)? = null,
                         positiveButtonText: String? = null,
                         positiveButtonResId: Int? = null,
                         onPositiveButtonClickListener: (() -> Unit)? = null
    ): AlertDialog.Builder {

        val alertDialogBuilder = getAlertDialogBuilder(context).setCancelable(isCancelable)
        // Inside its own initializer the local name still refers to the parameter, so the caller's
        // callback runs first and the dialog is dismissed afterwards.
        val onPositiveButtonClickListener = DialogInterface.OnClickListener { dialog, _ ->
            if(onPositiveButtonClickListener != null) { onPositiveButtonClickListener() }
            dialog.dismiss()
        }
        if (positiveButtonText != null) {
            alertDialogBuilder.setPositiveButton(positiveButtonText, onPositiveButtonClickListener)
        } else {
            // Either positiveButtonText or positiveButtonResId must be non-null, otherwise the !!
            // throws; text takes precedence over the resource id.
            alertDialogBuilder.setPositiveButton(positiveButtonResId!!, onPositiveButtonClickListener)
        }
        // A negative button is added only when a text or a resource id is given, and the text
        // again wins over the id.
        if (negativeButtonResId != null || negativeButtonText != null) {
            val onNegativeButtonClickListener = DialogInterface.OnClickListener { dialog, _ ->
                if(onNegativeButtonClickListener != null) { onNegativeButtonClickListener() }
                dialog.dismiss()
            }
            if (negativeButtonText != null) {
                alertDialogBuilder.setNegativeButton(negativeButtonText, onNegativeButtonClickListener)
            } else {
                alertDialogBuilder.setNegativeButton(negativeButtonResId!!, onNegativeButtonClickListener)
            }
        }
        // onCancel is registered only for cancelable dialogs, so a non-cancelable dialog never
        // calls it.
        if (isCancelable) {
            alertDialogBuilder.setCancelable(true)
            alertDialogBuilder.setOnCancelListener { onCancel?.invoke() }
        } else {
            alertDialogBuilder.setCancelable(false)
        }
        if (title != null) {
            alertDialogBuilder.setTitle(title)
        } else if (titleResId != null) {
            alertDialogBuilder.setTitle(titleResId)
        }
        if (message != null) {
            alertDialogBuilder.setMessage(message)
        }
        // Applied after the plain message, so when both are given the resource string replaces it;
        // the resource is parsed as HTML.
        if(messageResId != null) {
            alertDialogBuilder.setMessage(Html.fromHtml(context.getString(messageResId)))
        }
        return alertDialogBuilder
    }

    fun showDialog(context: Context,
                   message: CharSequence? = null,
                   messageResId: Int? = null,
                   isLinkify: Boolean = false,
                   title: CharSequence? = null,
                   titleResId: Int? = null,
                   isCancelable: Boolean = true,
                   onCancel: (() -> Unit)? = null,
                   isShowPositiveButtonInErrorColor: Boolean = false,
                   negativeButtonResId: Int? = null,
                   onNegativeButtonClickListener: (() -> Unit)? = null,
                   positiveButtonResId: Int,
                   onPositiveButtonClickListener: (() -> Unit)? = null
    ) {

        // Both button texts are passed as null so the resource ids are used; positiveButtonResId
        // is non-null, so the builder's !! always succeeds.
        val alertDialog = getDialogBuilder(context, message, messageResId, title, titleResId, isCancelable, onCancel,
            null,negativeButtonResId, onNegativeButtonClickListener,null, positiveButtonResId, onPositiveButtonClickListener).create()
        val activity = if(context is Activity) context else null
        // Non-Activity contexts always show the dialog; an Activity that is finishing gets no
        // dialog.
        if(activity == null || !activity.isFinishing) {
            alertDialog.show()
            // Touches are discarded while another window covers the dialog.
            alertDialog.window?.decorView?.filterTouchesWhenObscured = true
            if(isLinkify) {
                // Done after show(), because the message view only exists once the dialog is
                // shown; links in the message then respond to taps.
                alertDialog.findViewById<TextView>(android.R.id.message)?.movementMethod = LinkMovementMethod.getInstance()
            }
        }
        // Runs even when the dialog was not shown, so the button lookup is null-safe.
        if(isShowPositiveButtonInErrorColor) {
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(ContextCompat.getColor(context, R.color.color_error))
        }
    }

    fun getAlertDialogBuilder(context: Context) = AlertDialog.Builder(context)

    fun hideToast() {
        previousToast?.cancel()
    }

    fun showToast(message: CharSequence, isDismissPreviousToast: Boolean = true) {
        showToast(message, Toast.LENGTH_SHORT, isDismissPreviousToast)
    }

    @JvmOverloads
    fun showToast(stringId: Int, duration: Int = Toast.LENGTH_SHORT, isDismissPreviousToast: Boolean = true) {
        // The text is resolved through VaultDelegate.INSTANCE rather than a caller-supplied
        // context.
        val message = VaultDelegate.INSTANCE.getString(stringId)
        showToast(message, duration, isDismissPreviousToast)
    }

    @SuppressLint("WrongThread")
    fun showToast(message: CharSequence, duration: Int, isDismissPreviousToast: Boolean) {
        // Posting to the UI thread lets callers use this from any thread.
        runOnUiThread {
            showToastInternal(message, duration, isDismissPreviousToast = isDismissPreviousToast)
        }
    }

    @SuppressLint("WrongThread")
    fun showVeryShortToast(message: CharSequence, maxTime: Long, isDismissPreviousToast: Boolean) {
        runOnUiThread {
            // A duration of -1 marks a very short toast for showToastInternal.
            showToastInternal(message, -1, maxTime, isDismissPreviousToast)
        }
    }

    @SuppressLint("ShowToast")
    private fun showToastInternal(message: CharSequence, duration: Int,
                          maxDurationForVeryShortToast: Long = 800L, // in millis
                          isDismissPreviousToast: Boolean = true
    ) {

        if(isDismissPreviousToast) {
            hideToast()
        }

        // -1 is a sentinel: the toast is shown as LENGTH_SHORT and then cancelled after
        // maxDurationForVeryShortToast, for example after 800 ms by default.
        val isVeryShortToast = duration == -1
        val toastDuration = if(isVeryShortToast) Toast.LENGTH_SHORT else duration
        // Built with LENGTH_SHORT and the app-wide context; the real duration is assigned just
        // before show().
        val toast = Toast.makeText(VaultDelegate.INSTANCE, message, Toast.LENGTH_SHORT)

        // Custom colours and centred text are applied only below Android S.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            val view = toast.view
            val drawbale = view?.background
            // An existing background drawable is tinted; without one, a flat colour is set on the
            // view.
            if(drawbale != null) {
                drawbale.setColor(R.color.toast_color)
            } else {
                view?.setBackgroundColor(ResourcesCompat.getColor(VaultDelegate.INSTANCE.resources,
                    R.color.toast_color, VaultDelegate.INSTANCE.theme))
            }
            val textView = view?.findViewById<TextView?>(android.R.id.message)
            textView?.setTextColor(ResourcesCompat.getColor(VaultDelegate.INSTANCE.resources,
                R.color.toast_text_color, VaultDelegate.INSTANCE.theme))
            textView?.gravity = Gravity.CENTER
        }

        toast.setText(message)
        toast.duration = toastDuration
        toast.show()

        if(isVeryShortToast) {
            // If the toast has no view, no cancel is scheduled and the toast lasts its normal
            // short duration.
            toast.view?.postDelayed({
                toast.cancel()
            }, maxDurationForVeryShortToast)
        }

        // Stored so that the next dismissing call or hideToast can cancel it.
        previousToast = toast
    }

    /**
     * The confirmation text mentions swift login only when it is set up for this zuid. On failure
     * a dialog appears only if toastVaultError returns a message; onHideProgress runs on success
     * and on failure.
     */
    fun showLogoutConfirmation(zuid: Long, context: Context, onShowProgress: () -> Unit, onHideProgress: () -> Unit) {
        // The dialog cannot be cancelled and uses error colour on the logout button; only that
        // button starts the logout, and the progress callbacks wrap it.
        showDialog(context = context, messageResId =
        if(SwiftLoginUtil.isSwiftLoginConfigured(zuid)) {
            R.string.logout_confirmation_message_with_swift_login
        } else {
            R.string.logout_confirmation_message
        }, titleResId = R.string.logout_confirmation_title, isCancelable = false, isShowPositiveButtonInErrorColor = true,
            negativeButtonResId = R.string.common_cancel, positiveButtonResId = R.string.common_logout
        , onPositiveButtonClickListener = {
            onShowProgress()
                VaultUtil.logout(zuid, LogoutReason.USER_LOGGED_OUT, true, false, onSuccessListener = {
                    onHideProgress()
                }, onErrorListener = {
                    onHideProgress()
                    val message = it.toastVaultError()
                    if(message != null) {
                        // The error dialog reuses the same context and offers only an OK button.
                        showDialog(context = context,
                            message = message,
                            positiveButtonResId = R.string.ok)
                    }
                })
            }
        )
    }

    fun showSnackBar(anchor: View, message: String, duration: Int = Snackbar.LENGTH_LONG): Snackbar {
        // The requested duration is first converted to an accessibility-aware timeout.
        val snackBar = Snackbar.make(anchor, message, duration.getRecommendedTimeoutForSnackBar())
        snackBar.show()
        snackBar.view.apply {
            // Posted so that focus is requested only after the snackbar view has been attached by
            // show().
            post {
                isFocusable = true
                isFocusableInTouchMode = true
                requestFocus()
            }
        }
        return snackBar
    }

    private fun Int.getRecommendedTimeoutForSnackBar() : Int {
        // An indefinite snackbar stays indefinite whatever the accessibility settings are.
        if(this == Snackbar.LENGTH_INDEFINITE) {
            return Snackbar.LENGTH_INDEFINITE
        }

        val am = Util.applicationContext.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        var duration = this
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Snackbar's short and long durations expressed in millis
            duration = if(duration == Snackbar.LENGTH_SHORT) {
                1500
            } else if(duration == 0 || duration <= 0) {
                2750
            } else {
                duration
            }
            // Returns the user's preferred timeout if one is set, otherwise the given value; for
            // example LENGTH_LONG gives 2750 when no preference exists.
            duration = am.getRecommendedTimeoutMillis(duration, AccessibilityManager.FLAG_CONTENT_CONTROLS)
        } else {
            // Before Q, any enabled accessibility service raises the timeout to 10000 ms;
            // otherwise the original Snackbar constant is returned unchanged.
            if(am.isEnabled) {
                duration = 10000
            }
        }

        return duration
    }

    fun showNotOnlineToast() {
        showToast(R.string.no_network_connectivity_error_message)
    }
}
