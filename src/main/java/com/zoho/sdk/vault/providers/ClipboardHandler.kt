/*
 * Copies text to the Android clipboard flagged as sensitive and, when the lock config gives a
 * nonzero timeout, clears it later through a Handler tied to the constructing thread's Looper.
 * copyToClipBoard clamps the range, sets the clip, then calls triggerClearClipboard, which records
 * the copied value and replaces any pending clear with a new delayed one. When it runs,
 * clearClipBoard either overwrites the clipboard many times or blanks it only if its first item
 * still equals the recorded value. It then forgets the recorded value.
 */
package com.zoho.sdk.vault.providers

import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.PersistableBundle
import com.zoho.sdk.vault.interfaces.LockConfig

class ClipboardHandler internal constructor(
    internal val context: Context,
    private val lockConfig: LockConfig,
) {

    /**
     * Picks the branch in clearClipBoard: true overwrites repeatedly, false blanks only a clip
     * that still matches the copied value.
     */
    private var isClearClipboardHistory: Boolean = false
    private val clearClipboardHandler = Handler()
    private val clearClipBoardRunnable = { clearClipBoard() }
    /**
     * The text copied last, kept so a clip the user has since replaced is not erased; reset to
     * null after a clear.
     */
    private var clipboardValueToClear: CharSequence? = null

    fun copyToClipBoard(
        value: CharSequence?,
        start: Int? = null,
        end: Int? = null,
    ): Boolean {
        // A null value returns false without touching the clipboard.
        value ?: return false
        // Both bounds are clamped to [0, length], with start defaulting to 0 and end to length;
        // e.g. for "secret" with start -2 and end 10 the bounds become 0 and 6.
        val safeStart = start?.coerceIn(0, value.length) ?: 0
        val safeEnd = end?.coerceIn(0, value.length) ?: value.length

        // An empty or reversed range copies the whole value rather than nothing; e.g. start 4 and
        // end 2 copies all of "secret".
        val clipboardValue = if (safeStart < safeEnd) {
            value.subSequence(safeStart, safeEnd)
        } else value
        setClipBoardText(clipboardValue)
        triggerClearClipboard(clipboardValueToClear = clipboardValue)
        return true
    }

    private fun setClipBoardText(value: CharSequence) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        val clip = ClipData.newPlainText("password", value)

        // For Android versions 24+, mark the data as sensitive
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The description's extras are replaced by a new bundle holding only the sensitive
            // flag.
            val description = clip.description
            val extras = PersistableBundle()
            extras.putBoolean(ClipDescription.EXTRA_IS_SENSITIVE, true)
            description.extras = extras
        }
        clipboard.setPrimaryClip(clip)
    }

    fun triggerClearClipboard(clipboardValueToClear: CharSequence) {
        val clearClipBoardTimeout = lockConfig.clearClipboardTimeout
        // A zero timeout turns auto-clear off, and the copied value is not recorded.
        if (clearClipBoardTimeout == 0L) return

        // store the clipboard value which was copied to clear that user has not changed
        this.clipboardValueToClear = clipboardValueToClear

        // To reset or cancel the clear clipboard task if the timer is running and it triggered
        // again
        clearClipboardHandler.removeCallbacksAndMessages(null)
        // postDelayed takes milliseconds. Since all earlier callbacks were just removed, only the
        // latest copy's timer is pending, so each copy restarts the countdown.
        clearClipboardHandler.postDelayed({ clearClipBoardRunnable() }, clearClipBoardTimeout)
    }

    internal fun clearClipBoard() {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        if (isClearClipboardHistory) {
            // Overwrite the clipboard several times with blank values, then leave it empty
            var nullString = StringBuilder()
            // Writes 40 clips of growing length, from 1 to 40 spaces, before the final empty clip.
            for (i in 0 until 40) {
                val cleanStr = " "
                nullString.append(cleanStr)
                val nullClipboard = ClipData.newPlainText(null, nullString.toString())
                clipboard.setPrimaryClip(nullClipboard)
            }
            nullString = StringBuilder()
            val cleanStr = ""
            nullString.append(cleanStr)
            val nullClipboard = ClipData.newPlainText(null, nullString.toString())
            clipboard.setPrimaryClip(nullClipboard)
        } else {
            val primaryClip = clipboard.primaryClip
            // With no primary clip, an empty clip is set and the method returns before
            // clipboardValueToClear is reset.
            if (primaryClip == null) {
                val nullClipboard = ClipData.newPlainText(null, "")
                clipboard.setPrimaryClip(nullClipboard)
                return
            }
            if (primaryClip.itemCount > 0) {
                val currentClipboard = clipboard.primaryClip?.getItemAt(0)
                // Compares the string form of the first item's text with the recorded value; when
                // that value is null the comparison is false and the clipboard is left as it is.
                if (currentClipboard?.text != null &&
                    currentClipboard.text.toString() == clipboardValueToClear?.toString()
                ) {
                    val nullClipboard = ClipData.newPlainText(null, "")
                    clipboard.setPrimaryClip(nullClipboard)
                }
            }
        }
        clipboardValueToClear = null
    }
}
