package com.zoho.sdk.vault.extensions

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.TypedValue
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.TouchDelegate
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.iterator
import com.google.android.material.card.MaterialCardView
import com.zoho.sdk.vault.interfaces.OnCompleteListener
import com.zoho.sdk.vault.model.SecureData
import com.zoho.sdk.vault.providers.ClipboardHandler
import com.zoho.sdk.vault.util.Util
import java.io.Closeable

private val noPasteTextChangeListener = object : InputFilter {

    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        d { "start: $start, end: $end, dstart: $dstart, dend: $dend" }
        // A single typed character changes at most one char, so only multi-char insertions are
        // checked against the clipboard; a one-char clipboard paste is never caught.
        val isPaste = end - start > 1
        if (isPaste) {
            val clipBoardManager = Util.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

            val clipBoardOnPrimaryClip = (clipBoardManager.primaryClip?.itemCount ?: 0) > 0
            val clipText = if (clipBoardOnPrimaryClip) clipBoardManager.primaryClip?.getItemAt(0)?.text?.toString() else null

            val sourceText = source?.toString()

            // Only an insertion equal to the first clipboard item is dropped; other multi-char
            // input such as IME commits passes unchanged.
            val isSourceFromClip = clipText != null && clipText == sourceText
            // Returning an empty string discards the insertion, while null keeps the source as
            // typed.
            return if (isSourceFromClip) "" else null
        } else {
            return null
        }
    }
}

/**
 * Allow the copy, cut, share and paste actions
 * for this TextView.
 *
 * @param isAllowCopy default value is `true`
 * @param isAllowCut default value is [isAllowCopy]
 * @param isAllowShare default value is [isAllowCopy]
 * @param isAllowPaste default value is `true`
 * @param isPreventPasteWithFilterToo default value is `false`
 */
fun TextView?.allowCopyPaste(
    isAllowCopy: Boolean = true,
    isAllowCut: Boolean = isAllowCopy,
    isAllowShare: Boolean = isAllowCopy,
    isAllowPaste: Boolean = true,
    isPreventPasteWithFilterToo: Boolean = false
) {
    this?.apply {

        if (!isAllowPaste || !isAllowCopy || !isAllowCut) {
            // Returning true from a drag listener consumes the event, so drops are refused only
            // when paste is not allowed.
            setOnDragListener { _, _ ->
                // Prevent copy and cut by drag and drop too
                if (!isAllowCopy || !isAllowCut) {
                    // cancelDragAndDrop exists only from API 24, so older devices cannot cancel a
                    // drag started from this view.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        cancelDragAndDrop()
                    }
                }

                // Prevent paste by drag and drop too
                !isAllowPaste
            }
        }

        // Managing text change filter
        if (!isAllowPaste && isPreventPasteWithFilterToo) {
            // Filters is rebuilt as a new array because assigning the property is what makes the
            // view apply the change; existing filters keep their order.
            val filterList = filters.toMutableList()
            if (!filterList.contains(noPasteTextChangeListener)) {
                filterList.add(noPasteTextChangeListener)
                filters = filterList.toTypedArray()
            }
        } else {
            val filterList = filters.toMutableList()
            if (filterList.contains(noPasteTextChangeListener)) {
                // The same filter instance is shared by every view, so contains/remove find it by
                // identity; removing it here lets a later call with paste allowed undo an earlier
                // block.
                filterList.remove(noPasteTextChangeListener)
                filters = filterList.toTypedArray()
            }
        }

        // One callback serves both insertion and selection modes so the same allow rules apply to
        // the cursor handle menu and the selection menu.
        val autoHideCopyPasteOption = object : ActionMode.Callback {
            override fun onCreateActionMode(actionMode: ActionMode, menu: Menu): Boolean {
                return true
            }

            override fun onPrepareActionMode(actionMode: ActionMode, menu: Menu): Boolean {
                val removeItemList: MutableList<MenuItem> = arrayListOf()
                menu.iterator().forEach {
                    when (it.itemId) {
                        android.R.id.selectAll -> {
                            // Ignore
                        }
                        android.R.id.cut -> {
                            if (!isAllowCut) removeItemList.add(it)
                        }
                        android.R.id.copy -> {
                            if (!isAllowCopy) removeItemList.add(it)
                        }
                        android.R.id.paste -> {
                            if (!isAllowPaste) removeItemList.add(it)
                        }
                        android.R.id.shareText -> {
                            if (!isAllowShare) removeItemList.add(it)
                        }
                        // Handling paste as plain text
                        android.R.id.pasteAsPlainText -> {
                            if (!isAllowPaste) removeItemList.add(it)
                        }
                        else -> {
                            removeItemList.add(it)
                        }
                    }
                }
                // Items are collected first and removed afterwards because removing while
                // iterating the menu would disturb the iteration.
                removeItemList.forEach {
                    menu.removeItem(it.itemId)
                }
                return true
            }

            // Returning false leaves handling of the remaining actions to the view's default
            // behaviour.
            override fun onActionItemClicked(actionMode: ActionMode, menuItem: MenuItem): Boolean {
                return false
            }

            override fun onDestroyActionMode(actionMode: ActionMode) {

            }
        }

        customInsertionActionModeCallback = autoHideCopyPasteOption
        customSelectionActionModeCallback = autoHideCopyPasteOption
    }
}

/**
 * `true`            - if [visibility] is [View.VISIBLE]
 *
 * `false`           - if [visibility] is [View.GONE]
 *
 * `null`            - if [visibility] is [View.INVISIBLE]
 **/

var View.isVisible: Boolean?
    get() {
        // Both INVISIBLE and any other value read as null, so null does not mean the view is
        // hidden only by INVISIBLE.
        return when (visibility) {
            View.VISIBLE -> true
            View.GONE -> false
            else -> null
        }
    }
    set(value) {
        visibility = when (value) {
            true -> View.VISIBLE
            // Setting null gives INVISIBLE, which keeps the view's layout space, unlike false
            // which gives GONE.
            null -> View.INVISIBLE
            else -> View.GONE
        }
    }

fun TextView.setMultiLine() {
    isSingleLine = false
}

fun TextView.disablePersonalizedLearning(
    isPreventAutoCorrect: Boolean = true,
    isPreventAutoSuggest: Boolean = true,
    typeface: Typeface = Typeface.DEFAULT,
    customInputType: Int? = null
) {
    // Custom Font
    this.typeface = typeface

    // Apply the custom input type as a text input
    customInputType?.let { this.inputType = this.inputType.or(InputType.TYPE_CLASS_TEXT).or(it) }

    // Preventing smart keyboard behaviour
    privateImeOptions = "incognito"
    // IME_FLAG_NO_PERSONALIZED_LEARNING exists only from API 26.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        imeOptions = imeOptions.or(EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING)
    }

    // Manage autocorrect offering
    inputType = if (isPreventAutoCorrect) {
        inputType.and(InputType.TYPE_TEXT_FLAG_AUTO_CORRECT.inv())
    } else {
        inputType.or(InputType.TYPE_TEXT_FLAG_AUTO_CORRECT)
    }

    // Manage auto suggestion offering
    inputType = if (isPreventAutoSuggest) {
        inputType.or(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
    } else {
        inputType.and(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS.inv())
    }
}

/**
 * Mask the text with star char like [PasswordTransformationMethod]
 *
 * @param isMasked You can instantly enable or disable
 * based on the flag value
 * `true` - is to mask with star char
 * `false` - show the actual text
 * @param isSingleLine is to set if the text can expand
 * for multi line or not.
 * * `true` - is only one line. default value
 * * `false` -  is multi line.
 */
@Suppress("UnnecessaryVariable")
fun TextView.maskWithStars(
    isMasked: Boolean = true,
    isSingleLine: Boolean = true,
    customInputType: Int? = null,
    typeface: Typeface = Typeface.DEFAULT,
) {
    // Single line is set first because the later input type change may also affect line mode.
    this.isSingleLine = isSingleLine

    // Visible-password variation is forced so keyboards treat the input as sensitive, while
    // masking is done separately by the transformation method.
    disablePersonalizedLearning(
        typeface = typeface,
        customInputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD.or(customInputType ?: 0)
    )

    // Setting the transformation method after the input type keeps it from being replaced by the
    // input type change.
    transformationMethod = if (isMasked) PasswordTransformationMethod() else null
}

/**
 * To set the copy button on [EditText] to copy the text and clear
 * the clip board afterwards.
 *
 * Note: If the copyView is null, copy action won't perform.
 *
 * @param copyView This [View] act as copy button. Clicking this
 * [View] will add the [EditText] content to clip board and clear content
 * afterwards.
 * @param clipboardHandler handler used to copy and clear the content.
 * @param onCompleteListener Listener for successfully copying and clearing the
 * clip board content.
 */
fun EditText?.setCopyToClipBoardView(
    copyView: View?,
    clipboardHandler: ClipboardHandler,
    onCompleteListener: OnCompleteListener?
) {
    // Nothing is attached when either the EditText or the copy view is null.
    this?.let { editText ->
        copyView?.apply {
            setOnClickListener {
                editText.copyToClipBoardAndClear(
                    clipboardHandler = clipboardHandler,
                    onCompleteListener = onCompleteListener
                )
            }
        }
    }
}

/**
 * Add a TextWatcher lambda
 *
 * @return TextWatcher. It will be useful if you want to remove
 * the listener manually
 * */
fun EditText.addTextChangedWatcher(function: (String) -> Unit): TextWatcher {
    val watcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            //Do nothing
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            //Do nothing
        }

        // Each change is passed as a full String copy of the current text.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            function(s.toString())
        }
    }
    addTextChangedListener(watcher)

    // The returned watcher is the only handle for removing this listener later.
    return watcher
}

fun TextView.addTextChangedWatcher(
    secureData: SecureData?,
    onTextChanged: ((Editable) -> Unit)? = null
): Closeable {
    // With SecureData the text is routed through SecureDataTextWatcher; otherwise the callback
    // gets the live Editable after each change.
    val watcher = if (secureData != null) {
        SecureDataTextWatcher(secureData, onTextChanged)
    } else {
        object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(text: Editable) {
                onTextChanged?.invoke(text)
            }
        }
    }
    addTextChangedListener(watcher)
    // Closing the returned handle only detaches the watcher; it does not clear the text or
    // SecureData.
    return Closeable {
        removeTextChangedListener(watcher)
    }
}

/**Gives [LayoutInflater] from current context*/
val Context.layoutInflater: LayoutInflater
    get() = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

/**Converts a value into pixel based on its current Density*/
val Number.dpInPx: Int
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        Util.applicationContext.resources.displayMetrics
    ).toInt()

/**Converts a value into pixel based on its current scale pixel*/
val Number.spInPx: Int
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        this.toFloat(),
        Util.applicationContext.resources.displayMetrics
    ).toInt()

/**
 * Increase a target size of a [View] by given touch area size
 * on all sides
 * @param paddingInDp A touch area size that you want to increase
 */
fun View.increaseTouchTargetSize(paddingInDp: Int) {
    // The same padding is applied on all four sides.
    increaseTouchTargetSize(paddingInDp, paddingInDp, paddingInDp, paddingInDp)
}

/**
 * Increase a target size of a [View] by given touch area size
 * @param paddingTopInDp A touch area size that you want to increase on top side
 * if it is a negative number that will consider as 0 and ignore.
 * @param paddingBottomInDp A touch area size that you want to increase on bottom side
 * if it is a negative number that will consider as 0 and ignore.
 * @param paddingRightInDp A touch area size that you want to increase on right side
 * if it is a negative number that will consider as 0 and ignore.
 * @param paddingLeftInDp A touch area size that you want to increase on left side
 * if it is a negative number that will consider as 0 and ignore.
 */
fun View.increaseTouchTargetSize(
    paddingTopInDp: Int, paddingBottomInDp: Int, paddingRightInDp: Int, paddingLeftInDp: Int
) {

    // The cast throws if the parent is not a View, such as when the view is the root or detached.
    val parent = parent as View
    // Posting on the parent waits until layout has run so getHitRect returns real bounds instead
    // of zeros.
    parent.post {
        val hitArea = Rect()
        getHitRect(hitArea)

        // Negative padding is treated as 0 so the area can only grow; with 8 dp at density 2, each
        // side grows by 16 px.
        hitArea.top -= paddingTopInDp.coerceAtLeast(0).dpInPx
        hitArea.left -= paddingLeftInDp.coerceAtLeast(0).dpInPx
        hitArea.bottom += paddingBottomInDp.coerceAtLeast(0).dpInPx
        hitArea.right += paddingRightInDp.coerceAtLeast(0).dpInPx

        // A parent holds one touch delegate, so calling this for a second child replaces the first
        // child's enlarged area.
        parent.touchDelegate = TouchDelegate(hitArea, this)
    }
}

fun MaterialCardView.setCornerRadius(
    topRightCornerRadiiInDp: Int,
    bottomRightCornerRadiiInDp: Int,
    bottomLeftCornerRadiiInDp: Int,
    topLeftCornerRadiiInDp: Int
) {
    // The builder starts from the current model, so other shape settings such as corner family are
    // kept.
    shapeAppearanceModel = shapeAppearanceModel.toBuilder()
        .setTopRightCornerSize(topRightCornerRadiiInDp.dpInPx.toFloat())
        .setBottomRightCornerSize(bottomRightCornerRadiiInDp.dpInPx.toFloat())
        .setBottomLeftCornerSize(bottomLeftCornerRadiiInDp.dpInPx.toFloat())
        .setTopLeftCornerSize(topLeftCornerRadiiInDp.dpInPx.toFloat())
        .build()
}
