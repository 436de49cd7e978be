/*
 * Shows a self-refreshing time-based one-time code with a circular countdown and a copy button.
 * showTotp reveals the views, generates the first code through updateCurrentTotp and starts a
 * ValueAnimator that runs from 360 to 0 over one period. Each time that animator comes back to
 * 360, it calls updateCurrentTotp again. Implementers must store both mutable properties:
 * totpValueAnimator lets a later showTotp call pause the previous animator, and currentTotp is
 * what the copy button copies.
 */
package com.zoho.vault.ui.edit

import android.animation.ValueAnimator
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zoho.sdk.vault.extensions.copyToClipBoardAndClear
import com.zoho.sdk.vault.model.TotpParams
import com.zoho.sdk.vault.providers.ClipboardHandler
import com.zoho.sdk.vault.util.TotpUtil
import com.zoho.sdk.vault.util.Util
import com.zoho.vault.R
import com.zoho.vault.extension.ellipsizedText
import com.zoho.vault.extension.toastIf

interface TotpDispenser {
    var totpValueAnimator: ValueAnimator?
    var currentTotp: String

    val totpChunksSeparator: String
        get() = " "

    /**
     * Returns 4 when the length is a multiple of 4 and 3 otherwise, so 8 digits group as 4+4, 6 as
     * 3+3 and 7 as 3+3+1.
     */
    fun getTotpChunkSize(totpSize: Int): Int {
        return if (totpSize % 4 == 0) {
            4
        } else {
            3
        }
    }

    fun showTotp(
        totpParams: TotpParams,
        clipboardHandler: ClipboardHandler,
        totpLabel: String,
        labelField: TextView,
        valueField: TextView,
        copyTotpToClipboardButton: View,
        remainingTimeView: ProgressBar,
        parentLayout:ConstraintLayout
    ) {
        remainingTimeView.isIndeterminate = false
        copyTotpToClipboardButton.visibility = View.VISIBLE
        remainingTimeView.visibility = View.VISIBLE
        updateCurrentTotp(
            totpParams,
            valueField,
            parentLayout,
            totpLabel
        )
        remainingTimeView.max = 360
        // Animation on time complete
        val remainingTimeInSec = (TotpUtil.computeRemainingTimeInSeconds(timePeriodInSeconds = totpParams.period)).toInt()
        val totalTimeInMs = totpParams.period * 1000L
        // Starts the animation partway so the bar follows the clock: with a 30 s period and 10 s
        // remaining, elapsed is 20 s and playTime is 30000 * 20 / 30 = 20000 ms.
        val playTime = (totalTimeInMs * (totpParams.period - remainingTimeInSec) / totpParams.period.toFloat()).toLong()

        // Dropping the old animator's repeats and pausing it keeps it from writing codes into the
        // same views once the new animator takes over.
        val oldTotpValueAnimator = totpValueAnimator
        oldTotpValueAnimator?.repeatCount = 0
        oldTotpValueAnimator?.pause()
        val totpValueAnimator = ValueAnimator.ofInt(360, 0).apply {
            duration = totalTimeInMs
            currentPlayTime = playTime
            addUpdateListener {
                // The update that reports 360 comes at the start of each repeat and generates the
                // next period's code; every other value only moves the bar.
                val currentValue = it.animatedValue as Int
                //ProgressBar animation
                remainingTimeView.progress = currentValue
                //TOTP value change once progress bar completed the animation
                if(currentValue == 360){
                    updateCurrentTotp(
                        totpParams,
                        valueField,
                        parentLayout,
                        totpLabel
                    )
                }
            }
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            // start the animation
            start()
        }
        this.totpValueAnimator = totpValueAnimator
        copyTotpToClipboardButton.setOnClickListener {
            // When currentTotp is blank, the shown text is used instead, with the separator
            // removed.
            val totpToCopy = if (currentTotp.isBlank()) {
                valueField.text.toString().replace(totpChunksSeparator, "")
            } else {
                currentTotp
            }
            totpToCopy.copyToClipBoardAndClear(clipboardHandler) {
                val toastText =
                    copyTotpToClipboardButton.context.getString(R.string.totp_copied_to_clipboard)
                // The in-app toast is suppressed when Util.isSystemToastsOnCopy is true, so the
                // user does not get two copy notices.
                toastText.toastIf {
                    !Util.isSystemToastsOnCopy
                }
            }
        }
        copyTotpToClipboardButton.contentDescription =
            copyTotpToClipboardButton.contentDescription.toString() + " " + totpLabel
    }
    private fun updateCurrentTotp(totpParams:TotpParams, valueField: TextView, parentLayout: ConstraintLayout, totpLabel: String) {
        val newTotp = TotpUtil.generateTOTP(totpParams)
        currentTotp = newTotp
        val currentTotpChunkSize = getTotpChunkSize(newTotp.length)

        val formattedTotp = StringBuilder()
        newTotp.chunkedSequence(currentTotpChunkSize).forEachIndexed {index, totp ->
            val isLastChunk = index != 0 && totp.length == currentTotpChunkSize
            if (isLastChunk) {
                formattedTotp.append(" ")
            }
            formattedTotp.append(totp)
        }
        valueField.ellipsizedText(TextUtils.TruncateAt.START, formattedTotp)

        // Each digit is put on its own line after "label:", and the whole block appears twice, so
        // a screen reader is given the code digit by digit rather than as one number.
        parentLayout.contentDescription =
            newTotp.toCharArray().joinToString(separator = "\n", prefix = totpLabel + ":", postfix = "\n")
                .repeat(2)
    }
}
