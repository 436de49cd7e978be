/*
 * Turns a text field into tag-chip entry. Text after the last chip is pending input. A comma makes
 * the text watcher wrap that text in a TagSpan drawn as a Material chip; the comma can come from
 * typing, the GO action, losing focus or setChips. spannedLength marks the boundary between the
 * chipped prefix and pending text, and the watcher, the selection clamp, replaceText, removeChip
 * and setChips all read or move it. Taps are mapped to text offsets to select a chip, and a second
 * tap turns it back into pending text. The wrapping InputConnection lets the delete key remove the
 * selected or last chip, while ChipsWatcher hears of additions, removals and illegal characters.
 */
package com.zoho.vault.views

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Editable
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.QwertyKeyListener
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import com.google.android.material.chip.ChipDrawable
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout
import com.zoho.sdk.vault.extensions.asCSV
import com.zoho.sdk.vault.extensions.getIllegalCharacters
import com.zoho.sdk.vault.model.CSVString
import com.zoho.sdk.vault.util.Util
import com.zoho.vault.R
import com.zoho.vault.extension.getColorAccent
import com.zoho.vault.extension.getColorError
import com.zoho.vault.extension.getThemeViewBgFillColor

import kotlin.math.max
import kotlin.math.min

class ChipsView(
    context: Context, attrs: AttributeSet
) : MaterialAutoCompleteTextView(context, attrs) {

    /**
     * Notified from isValidTag on every text change, from setChip when a chip is made and from
     * removeChip.
     */
    var mChipWatcher: ChipsWatcher? = null

    private val spannable: Spannable
        get() = this.text

    /**
     * Fetched afresh on each read, so it reflects spans added or removed since the last access.
     */
    private val chips: Array<TagSpan>
        get() = spannable.getSpans(
            0,
            text.length,
            TagSpan::class.java
        )

    /**
     * text[0, spannedLength) holds the chips with their trailing spaces, and the rest is text
     * still being typed. Every chip-changing path must keep this in step, or the watcher and the
     * selection clamp work on wrong offsets.
     */
    private var spannedLength: Int = 0

    /**
     * Because changeChipClickState swaps spans, this must hold the span it returned, not the one
     * originally touched.
     */
    internal var selectedChip: TagSpan? = null

    /**
     * Leaving the field with pending text appends a comma so the watcher can turn that text into a
     * chip.
     */
    private val focusChangeListener = OnFocusChangeListener { _: View, hasFocus: Boolean ->
        if (!hasFocus && spannedLength < text.length) {
            text.append(',')
        }
    }

    /**
     * GO moves the caret to the end and appends a comma to commit pending text; returning true
     * consumes it, while other actions get default handling.
     */
    private val editorActionListener = TextView.OnEditorActionListener { _, actionId, _ ->
        var isCustomActionActive: Boolean
        if (actionId == EditorInfo.IME_ACTION_GO) {
            isCustomActionActive = true
            this.setSelection(text.length)
            this.append(",")
        } else {
            isCustomActionActive = false
        }
        isCustomActionActive
    }

    /**
     * Keeps the caret and selection out of the chip prefix. With spannedLength 8, a caret at 3
     * moves to 8 and a range 2..10 becomes 8..end; the clamp falls back to text.length if
     * spannedLength overshoots it.
     */
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        if (text != null && (selStart < spannedLength || selEnd < spannedLength)) {
            val length = if (spannedLength > text.length) text.length else spannedLength
            if (selStart == selEnd) {
                setSelection(length)
            } else {
                setSelection(length, text.length)
            }
        } else {
            super.onSelectionChanged(selStart, selEnd)
        }
    }

    /**
     * The set is reported even when empty, so listeners can clear an earlier error; the result is
     * true only when no illegal character was found.
     */
    internal fun isValidTag(text: String): Boolean {
        val illegalCharSet: HashSet<Char> = text.getIllegalCharacters(Util.ILLEGAL_CHARACTERS_PATTERN)
        this.mChipWatcher?.onChipError(illegalCharSet)
        return illegalCharSet.isEmpty()
    }

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        // Edits made to s here re-enter this watcher before it returns, so each branch leaves text
        // that the nested pass passes over.
        override fun afterTextChanged(s: Editable?) {
            val s = s ?: return
            // Any edit ends chip selection and brings back the caret that was hidden when a chip
            // was tapped.
            if (selectedChip != null) {
                changeChipClickState(selectedChip!!, false)
                selectedChip = null
                this@ChipsView.isCursorVisible = true
            }
            // Only the pending part is validated; min guards against spannedLength exceeding the
            // text length.
            if (isValidTag(s.substring(min(spannedLength, s.length)))) {
                if (s.isNotEmpty()) {
                    if (s.last() == ',' || s.last() == ' ') {
                        // A separator with no pending text before it is dropped instead of forming
                        // an empty chip: "foo " with spannedLength 4 plus "," has length 5, 5 - 4
                        // = 1, so range 4..5 is deleted.
                        if (spannedLength < s.length && (s.length == 1 || (s.length - spannedLength == 1))) {
                            s.delete(spannedLength, s.length)
                        } else {
                            // A trailing space alone commits nothing; only a comma does.
                            if (s.last() == ',') {
                                setChip(s)
                            }
                        }
                    }
                }
            } else if (s.last() == ',') {
                // Invalid pending text is never committed: the comma that would chip it is
                // removed, leaving the text for correction.
                s.delete(s.length - 1, s.length)
            }
        }
    }

    init {
        onFocusChangeListener = focusChangeListener
        addTextChangedListener(textWatcher)
        this.setRawInputType(InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT)
        this.setLineSpacing(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                5f,
                resources.displayMetrics
            ), 1f
        )
        // IME_ACTION_GO is the action editorActionListener acts on; the no-extract flag keeps the
        // keyboard from opening a separate full-screen editor.
        this.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_GO
        this.setOnEditorActionListener(editorActionListener)
        this.isLongClickable = false
        this.background = null

        // Before P the cursor drawable is tinted through reflection; later versions just point the
        // cursor at R.drawable.cursor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            setSupportCursorColor()
        } else {
            setCursorColor()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // While unfocused the default handling runs, so the first tap only focuses the field.
        if (!isFocused) {
            return super.onTouchEvent(event)
        }

        // The offset is snapped back to the nearest non-space character or chip, so tapping the
        // space after a chip still hits that chip.
        val clickedLocation = putOffsetInRange(event!!.x, event.y)
        val touchedChip = findChip(clickedLocation)
        var handled = super.onTouchEvent(event)

        when (event.action) {
            MotionEvent.ACTION_UP -> {
                // The caret is forced to the end on every release, so taps never place it inside
                // the text.
                this.setSelection(text.length)
                if (touchedChip != null) {
                    selectedChip?.let {
                        if (it != touchedChip) {
                            clearSelectedChip()
                            selectedChip = changeChipClickState(touchedChip, true)
                            isCursorVisible = false
                        } else {
                            // A second tap on the selected chip removes it and appends its tag as
                            // pending text to edit.
                            editChip(it)
                        }
                    } ?: run {
                        // Pending text is committed before selecting; doing it after would clear
                        // the new selection, since any edit deselects.
                        if (spannedLength != text.length) {
                            this.append(",")
                        }
                        selectedChip = changeChipClickState(touchedChip, true)
                        isCursorVisible = false
                    }
                } else {
                    if (selectedChip != null) {
                        clearSelectedChip()
                        isCursorVisible = true
                    }
                }
                // ACTION_UP is always reported handled; other actions return the superclass
                // result.
                handled = true
            }
        }
        return handled
    }

    /**
     * Wraps the IME connection so delete keys can remove chips; if the IME already got hint text
     * and the parent is a TextInputLayout, that layout's hint is used instead.
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo?): InputConnection? {
        val ic = super.onCreateInputConnection(outAttrs)
        if (ic != null) {
            if (outAttrs != null && outAttrs.hintText != null && parent is TextInputLayout) {
                outAttrs.hintText = (parent as TextInputLayout).hint
            }
            return ChipsViewInputConnection(ic, true)
        }
        return ic
    }

    /**
     * A dropdown pick becomes text covered by one chip span, which replaceText then puts after the
     * existing chips.
     */
    override fun convertSelectionToString(selectedItem: Any?): CharSequence? {
        val str = SpannableString(selectedItem as CharSequence)
        str.setSpan(
            getChipDrawable(selectedItem),
            0,
            str.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return str
    }

    override fun replaceText(text: CharSequence?) {
        // As super does, but only the pending text is replaced, so earlier chips are kept.
        clearComposingText()
        this.text.replace(spannedLength, this.text.length, text ?: "")
        setSelection(this.text.length)
        // The picked chip now ends the text, so the whole text counts as chipped.
        spannedLength = this.spannable.length
    }

    /**
     * Called by the watcher when the text ends with a comma. For "foo," with spannedLength 0: end
     * is 3, item "foo", the loop walks end back to 2, the span covers 0..3, the comma is deleted,
     * a space is appended and spannedLength becomes 4. An empty pending part does nothing.
     */
    internal fun setChip(source: Editable) {
        var end = if (source.last() == ',') source.length - 1 else source.length
        if (end <= spannedLength) return
        val item = source.subSequence(spannedLength, end).trim()
        val chip = getChipDrawable(item)
        this.mChipWatcher?.onChipAdded(chip.tag.toString())

        // Walks back over trailing separators so the span ends at the last real character.
        while (end >= 0 && (source[end] == ',' || source[end] == ' ')) {
            end--
        }
        source.setSpan(chip, spannedLength, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (end >= 0) {
            source.delete(end + 1, source.length)
        }
        // This append re-enters the watcher, which ignores a trailing space; spannedLength is set
        // afterwards so it includes the space.
        source.append(' ')
        spannedLength = source.length
    }

    private fun putOffsetInRange(x: Float, y: Float): Int {
        return putOffsetInRange(supportGetOffsetForPosition(x, y))
    }

    /**
     * Trailing spaces are ignored, and offsets at or past the last non-space character return
     * unchanged. Otherwise it walks left from o to the first index holding a non-space character
     * or lying in a chip. With no layout, o is -1 and comes back as -1.
     */
    private fun putOffsetInRange(o: Int): Int {
        val text = text
        var originalOffset = o
        var len = text.length
        var i = len - 1
        while (i > -1 && text[i] == ' ') {
            len--
            i--
        }

        if (originalOffset >= len) {
            return originalOffset
        }
        val editable = this.text
        i = originalOffset
        while (i >= 0) {
            originalOffset = findText(editable, i)
            if (originalOffset != -1 || findChip(i) != null) {
                return i
            }
            --i
        }
        return originalOffset
    }

    /**
     * Returns -1 for a space, otherwise the offset itself.
     */
    private fun findText(text: Editable, offset: Int): Int {
        return if (text[offset] == ' ') -1 else offset
    }

    /**
     * Both ends are inclusive, so the boundary between adjacent chips matches whichever comes
     * first in chips.
     */
    private fun findChip(offset: Int): TagSpan? {
        for (span in chips) {
            val spanStart = spannable.getSpanStart(span)
            val spanEnd = spannable.getSpanEnd(span)
            if (spanStart <= offset && offset <= spanEnd) {
                return span
            }
        }
        return null
    }

    /**
     * Returns -1 before layout; findChip then matches nothing.
     */
    private fun supportGetOffsetForPosition(x: Float, y: Float): Int {
        if (layout == null) {
            return -1
        }
        val line = supportGetLineAtCoordinate(y)
        return supportGetOffsetAtCoordinate(line, x)
    }

    /**
     * Clamps y into the content area, then adds scroll so the lookup works in layout coordinates.
     */
    private fun supportGetLineAtCoordinate(y: Float): Int {
        val localYVal = max(0f, y - totalPaddingTop)
        val localY = min((height - totalPaddingBottom - 1).toFloat(), localYVal) + scrollY
        return layout.getLineForVertical(localY.toInt())
    }

    private fun supportGetOffsetAtCoordinate(line: Int, x: Float): Int {
        var origXCoord = supportConvertToLocalHorizontalCoordinate(x)
        return layout.getOffsetForHorizontal(line, origXCoord)

    }

    /**
     * Same clamping as for y, applied to x with horizontal padding and scroll.
     */
    private fun supportConvertToLocalHorizontalCoordinate(x: Float): Float {
        val localXVal = max(0f, x - totalPaddingLeft)
        return min((width - totalPaddingRight - 1).toFloat(), localXVal) + scrollX
    }

    /**
     * Empty text is left alone. Otherwise spans and text are dropped and the boundary reset, with
     * no onChipRemoved calls.
     */
    fun clearChips() {
        val cursorPosition = this.text

        if (cursorPosition.isNotEmpty()) {
            this.spannedLength = 0
            cursorPosition.clearSpans()
            cursorPosition.clear()
        }

    }

    /**
     * A new chip is built on each call, capped at the content width so long tags ellipsize at the
     * end. Selected chips and unselected chips holding illegal characters both use the selected
     * text appearance; the latter also get the error colour at alpha 150 of 255, others the theme
     * fill colour.
     */
    private fun getChipDrawable(
        charSequence: CharSequence,
        isSelected: Boolean = false
    ): TagSpan {

        val chipDrawable = ChipDrawable.createFromResource(context, R.xml.chip)
        chipDrawable.closeIcon = null
        chipDrawable.maxWidth = width - (paddingLeft + paddingRight)
        val spannableStringBuilder = SpannableStringBuilder(charSequence)
        if (isSelected) {
            chipDrawable.setTextAppearanceResource(R.style.SelectedChipTextAppearance)
        } else if (!isSelected) {
            val illegalChars: String =
                charSequence.toString().getIllegalCharacters(Util.ILLEGAL_CHARACTERS_PATTERN).asCSV
            if(illegalChars.isNotEmpty()) {
                chipDrawable.setTextAppearanceResource(R.style.SelectedChipTextAppearance)
                // A single empty state set applies the colour in every state.
                val states = arrayOf(intArrayOf())
                val color = intArrayOf(ColorUtils.setAlphaComponent(context.getColorError(), 150))
                chipDrawable.chipBackgroundColor = ColorStateList(states, color)
            } else {
                val states = arrayOf(intArrayOf())
                val color = intArrayOf(context.getThemeViewBgFillColor())
                chipDrawable.chipBackgroundColor = ColorStateList(states, color)
            }
        }
        chipDrawable.text = spannableStringBuilder
        chipDrawable.ellipsize = TextUtils.TruncateAt.END
        // Bounds start at 0, so rect.right in VerticalImageSpan.getSize equals the drawn width.
        chipDrawable.setBounds(
            0, 0,
            if (chipDrawable.intrinsicWidth < width) chipDrawable.intrinsicWidth else width,
            chipDrawable.intrinsicHeight
        )
        return TagSpan(chipDrawable, charSequence)
    }

    /**
     * The old span is detached, so callers must keep the returned one. If the chip was not in the
     * text (start -1), the new span is built but never attached.
     */
    internal fun changeChipClickState(clickedChip: TagSpan, setSelected: Boolean): TagSpan {
        //Replaces the chip's span with one drawn in the given selection state
        val start = text.getSpanStart(clickedChip)
        val end = text.getSpanEnd(clickedChip)
        val tagString = clickedChip.tag
        text.removeSpan(clickedChip)
        val newDrawableSpan = getChipDrawable(tagString, setSelected)
        QwertyKeyListener.markAsReplaced(text, start, end, "")
        if (start >= 0 && end > 0) {
            text.setSpan(newDrawableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return newDrawableSpan
    }

    private fun clearSelectedChip() {
        selectedChip?.let {
            changeChipClickState(it, false)
            selectedChip = null
        }
    }

    /**
     * removeChip sets spannedLength to the full length first, so the appended tag lands as pending
     * text and stays unchipped until a comma follows.
     */
    private fun editChip(chip: TagSpan) {
        removeChip(chip)
        append(chip.tag)
    }

    /**
     * Removes the span plus following spaces and notifies the watcher. It then counts all
     * remaining text as chipped and moves a visible caret to the end.
     */
    private fun removeChip(chip: TagSpan?) {
        if (chip == null) return
        val start = spannable.getSpanStart(chip)
        var end = spannable.getSpanEnd(chip)
        spannable.removeSpan(chip)
        this.mChipWatcher?.onChipRemoved(chip.tag.toString())

        while (end >= 0 && end < text.length && text[end] == ' ') {
            end++
        }
        if (selectedChip == chip) {
            selectedChip = null
        }
        text.delete(start, end)
        spannedLength = text.length
        setSelection(text.length)
        isCursorVisible = true
    }

    /**
     * The last entry of chips, or null when there are none.
     */
    private val lastChip: TagSpan?
        get() {
            var last: TagSpan? = null
            if (chips.isNotEmpty()) {
                last = chips.last()
            }
            return last
        }

    fun setChips(csvString: CSVString) {
        setChips(csvString.toSortedArray())
    }

    /**
     * Clears the text and appends each tag with a comma, so the watcher runs setChip per tag in
     * list order; tags with illegal characters lose their comma and are not chipped.
     */
    fun setChips(list: List<String>) {
        setText("")
        spannedLength = 0
        for (tag in list) {
            append("$tag,")
        }
    }

    inner class ChipsViewInputConnection(target: InputConnection, mutable: Boolean) :
        InputConnectionWrapper(target, mutable) {

        /**
         * DEL down on non-empty text removes the selected chip or, with no pending text, the last
         * chip, returning false after either. Other keys, and DEL with pending text, pass through.
         */
        override fun sendKeyEvent(event: KeyEvent?): Boolean {
            if (event != null && event.action == KeyEvent.ACTION_DOWN) {
                if (event.keyCode == KeyEvent.KEYCODE_DEL && text.isNotEmpty()) {
                    selectedChip?.let {
                        removeChip(it)
                        return false
                    }

                    if (spannedLength == text.length) {
                        val last = lastChip
                        removeChip(last)
                        return false
                    }
                }
            }
            return super.sendKeyEvent(event)
        }

        /**
         * A one-character backward delete is turned into DEL down and up so chip removal applies;
         * it reports true only if both sends do.
         */
        override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
            return if (beforeLength == 1 && afterLength == 0) {
                (sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)))
            } else super.deleteSurroundingText(beforeLength, afterLength)
        }
    }

    /**
     * Reads TextView's private cursor resource and editor by reflection, tints the drawable with
     * the accent colour and stores it twice in the editor's cursor array. Any failure is
     * swallowed, leaving the default cursor.
     */
    private fun setSupportCursorColor() {
        try {
            val textViewClass = TextView::class.java
            val cursorResField = textViewClass.getDeclaredField("mCursorDrawableRes")
            cursorResField.isAccessible = true
            val cursorRes = cursorResField.getInt(this)
            val editorField = textViewClass.getDeclaredField("mEditor")
            editorField.isAccessible = true
            val editor = editorField.get(this)
            val cursorDrawable = ContextCompat.getDrawable(context, cursorRes)
            cursorDrawable?.setColorFilter(context.getColorAccent(), PorterDuff.Mode.SRC_IN)
            val drawables = arrayOf(cursorDrawable, cursorDrawable)
            val cursorDrawableField = editor.javaClass.getDeclaredField("mCursorDrawable")
            cursorDrawableField.isAccessible = true
            cursorDrawableField.set(editor, drawables)
        } catch (ignored: Exception) {

        }
    }

    /**
     * Only the resource field is set here; failures are likewise ignored.
     */
    private fun setCursorColor() {
        try {
            val textViewClass = TextView::class.java
            val cursorResField = textViewClass.getDeclaredField("mCursorDrawableRes")
            cursorResField.isAccessible = true
            cursorResField.set(this, R.drawable.cursor)
        } catch (ignored: Exception) {
        }
    }

    /**
     * onChipError receives the illegal characters of the pending text on each change, possibly an
     * empty set.
     */
    interface ChipsWatcher {
        fun onChipError(errorChars: HashSet<Char>)
        fun onChipAdded(addedChipString: String)
        fun onChipRemoved(removedChipString: String)
    }

    /**
     * Centres the drawable on the middle of the text line instead of the baseline.
     */
    open class VerticalImageSpan(drawable: Drawable) : ImageSpan(drawable) {

        override fun getSize(
            paint: Paint,
            text: CharSequence,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            val drawable = drawable
            val rect = drawable.bounds
            // Font ascent -20 and descent 5 give fontHeight 25 and centerY -8; a 40-pixel drawable
            // sets ascent -28 and bottom 12.
            if (fm != null) {
                val fmPaint = paint.fontMetricsInt
                val fontHeight = fmPaint.descent - fmPaint.ascent
                val centerY = fmPaint.ascent + fontHeight / 2

                fm.ascent = centerY - rect.height() / 2
                fm.top = fm.ascent
                fm.bottom = centerY + rect.height() / 2
                fm.descent = fm.bottom
            }
            return rect.right
        }

        override fun draw(
            canvas: Canvas,
            text: CharSequence,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            val drawable = drawable
            canvas.save()
            val fmPaint = paint.fontMetricsInt
            val fontHeight = fmPaint.descent - fmPaint.ascent
            // With y 100 and the same metrics, centerY is 100 + 5 - 12 = 93, and a 40-pixel
            // drawable is drawn from 73.
            val centerY = y + fmPaint.descent - fontHeight / 2
            val centerYVert = centerY - drawable.bounds.height() / 2
            canvas.translate(x, centerYVert.toFloat())
            drawable.draw(canvas)
            canvas.restore()
        }
    }

    /**
     * tag keeps the chip's text so it can be restyled or returned to pending text once the span is
     * gone.
     */
    class TagSpan(drawable: Drawable, val tag: CharSequence) : VerticalImageSpan(drawable)
}
