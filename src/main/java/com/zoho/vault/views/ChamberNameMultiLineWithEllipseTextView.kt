package com.zoho.vault.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**
 * Text view that replaces the start or middle of multi-line text with "..." after each measure,
 * keeping the content within the lines shown.
 */
class ChamberNameMultiLineWithEllipseTextView : AppCompatTextView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val stringBuilder = StringBuilder()
        // Only applies with more than one line; single-line ellipsizing is left to the platform.
        if (maxLines > 1 && ellipsize == TextUtils.TruncateAt.MIDDLE) {
            val textLength: Int = text.length
            val visibleLength = visibleLength
            if (textLength > visibleLength) {
                stringBuilder.append(smartTrimToCenter(text.toString(), visibleLength))
                // Setting the text starts a new layout and measure pass. On that pass the text
                // fits, so it is not trimmed again.
                text = stringBuilder
            }
        } else if (maxLines > 1 && ellipsize == TextUtils.TruncateAt.START) {
            val textLength: Int = text.length
            val visibleLength = visibleLength
            if (textLength > visibleLength) {
                stringBuilder.append(smartTrimToStart(text.toString(), visibleLength))
                text = stringBuilder
            }
        }
    }

    /**
     * Replaces the middle of the string with " ... " if the string is longer than the allowed length.
     *
     * @param originalString    - The string which needs to be trimmed at center.
     * @param maxVisibleLength- The maximum visible length of the given string.
     * @return trimmed string
     */
    private fun smartTrimToCenter(originalString: String?, maxVisibleLength: Int): String? {
        val centerPadding = "..."
        val spacedCenterPadding = " $centerPadding "
        // Leaves room for " ... ", which is five characters. For example, a visible length of 20
        // keeps 15 original characters.
        val maxStringLength = maxVisibleLength - spacedCenterPadding.length
        if (originalString == null) {
            return null
        }
        // When the space is too small for any content, the string is returned unchanged.
        if (maxStringLength < 1) {
            return originalString
        }
        if (originalString.length <= maxStringLength) {
            return originalString
        }
        if (maxStringLength == 1) {
            return (originalString.substring(0, 1) + centerPadding)
        }
        // Example: a length of 20 with 15 kept gives midpoint 10, toTrim 5 and lower 3. Characters
        // 0 to 6 are kept, then " ... ", then characters 12 onward.
        val midpoint = Math.ceil(originalString.length / 2.0).toInt()
        val toTrim = originalString.length - maxStringLength
        val lower = Math.ceil(toTrim / 2.0).toInt()
        return (originalString.substring(0, midpoint - lower) + spacedCenterPadding +
                originalString.substring(midpoint + toTrim - lower))
    }

    /**
     * Returns the end of the string prefixed with "..." if the string is longer than the allowed length.
     * A leading ".../" is dropped before trimming.
     *
     * @param originalString    - The string which needs to be trimmed at start.
     * @param maxVisibleLength- The maximum visible length of the given string.
     * @return trimmed string
     */
    private fun smartTrimToStart(originalString: String?, maxVisibleLength: Int): String? {
        val padding = "..."
        // Reserves three characters for the leading "...".
        val maxStringLength: Int = maxVisibleLength - padding.length
        if (originalString == null) {
            return null
        }
        if (maxStringLength < 1) {
            return originalString
        }
        if (originalString.length <= maxStringLength) {
            return originalString
        }
        var newText = originalString
        if (newText.startsWith(".../")) {
            // Dropping three characters leaves the "/", so the result starts with ".../" again.
            newText = newText.substring(3, newText.length)
        }
        // Keeps the last maxStringLength characters of the text.
        return padding + newText.substring(newText.length - maxStringLength, newText.length)
    }

    /**
     * Number of characters laid out in the first maxLines lines, or in every line when fewer are
     * laid out. Needs a non-null layout, so it is read only after super.onMeasure.
     */
    private val visibleLength: Int
        get() {
            val start = layout.getLineStart(0)
            val end = layout.getLineEnd(if (layout.lineCount >= maxLines) maxLines - 1 else layout.lineCount - 1)
            val originalString = text.toString()
            return originalString.substring(start, if (end > originalString.length) originalString.length else end).length
        }

    private val safeVisibleLength: Int
        private get() {
            val start = layout.getLineStart(0)
            val end: Int
            end = if (maxLines > 2) { // for 3 lines
                val lineSecondEnd = layout.getLineEnd(maxLines - 2)
                val secondString = text.toString().substring(start, lineSecondEnd)
                val firstTwoLinesCount = secondString.length
                // With three or more lines, adds half the average per-line count to the characters
                // in the lines before the last.
                firstTwoLinesCount + firstTwoLinesCount / (maxLines - 1) / 2
            } else {
                val lineLastEnd = layout.getLineEnd(maxLines - 1)
                val lastLineString = text.toString().substring(start, lineLastEnd)
                lastLineString.length
            }
            return end
        }

    companion object
}
