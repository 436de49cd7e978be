/*
 * Shared Kotlin extension and helper functions for the app's UI layer: theme colour lookups,
 * margin and padding setters, text colouring, bitmap analysis, date formatting, keyboard control
 * and icon mapping for model enums. Most functions are standalone, but the secret-field touch
 * helpers form a chain. addDisplayWithLargeTextOption installs a touch listener that records the
 * tap position, then may pass it into addPeekAndPopOption, which wraps it in a long-press
 * listener. Because a view keeps only one OnTouchListener, each wrapper forwards events it does
 * not consume to the one it replaced. Error helpers at the end split a VaultResponseException into
 * a message to toast and a message to show inline.
 */
package com.zoho.vault.extension

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.TransitionDrawable
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.TextKeyListener
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityManager
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.authentication.util.AuthenticationMode
import com.zoho.sdk.vault.db.PasswordPolicy
import com.zoho.sdk.vault.db.Personnel
import com.zoho.sdk.vault.db.SecretField
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.db.SecretType
import com.zoho.sdk.vault.db.User
import com.zoho.sdk.vault.db.UserGroup
import com.zoho.sdk.vault.exceptions.IAMResponseException
import com.zoho.sdk.vault.exceptions.cause
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.extensions.dpInPx
import com.zoho.sdk.vault.extensions.isMasked
import com.zoho.sdk.vault.extensions.maskWithStars
import com.zoho.sdk.vault.extensions.splitByDot
import com.zoho.sdk.vault.extensions.splitBySpace
import com.zoho.sdk.vault.extensions.splitByRegex
import com.zoho.sdk.vault.model.AbstractUser
import com.zoho.sdk.vault.model.AccessRequestType
import com.zoho.sdk.vault.model.EditMode
import com.zoho.sdk.vault.model.FieldType
import com.zoho.sdk.vault.model.SecretFilter
import com.zoho.sdk.vault.model.SecureData
import com.zoho.sdk.vault.model.ZVaultPlan
import com.zoho.sdk.vault.providers.SecretTypeProvider
import com.zoho.sdk.vault.providers.UnlockMode
import com.zoho.sdk.vault.rest.ApiErrorResponse
import com.zoho.sdk.vault.util.Util
import com.zoho.vault.R
import com.zoho.vault.ui.common.SecureValueDialog
import com.zoho.vault.util.VaultAlert
import com.zoho.vault.util.VaultDelegate
import com.zoho.vault.util.VaultUtil
import com.zoho.vault.views.CircularImageView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.math.roundToInt

/**
 * Replaces any existing LengthFilter and keeps every other filter, with the new one placed first.
 * For example, filters [LengthFilter(5), AllCaps] with maxLength 10 become [LengthFilter(10),
 * AllCaps].
 */
fun EditText.setMaxLength(maxLength: Int) {
    filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength), *filters.filterNot {
        it is InputFilter.LengthFilter
    }.toTypedArray())
}

/**
 * Shows a one-item popup at the tap point; choosing it opens the full-screen secure value dialog
 * with the same arguments.
 */
private fun showDisplayWithLargeTextPopUp(
    zuid: Long,
    fragmentManager: FragmentManager,
    anchorView: View,
    secureData: SecureData,
    isDelayedClose: Boolean,
    fieldType: FieldType,
    shouldColorPasswordField: Boolean,
    xPosition: Float?,
    yPosition: Float?,
    scrollPercentage: Int
) {
    // A coordinate of 0f is treated like null, so showPopUp falls back to its own placement rather
    // than pinning the popup to the view's corner.
    VaultUtil.showPopUp(
        anchorView = anchorView,
        popUpTexts = arrayListOf(anchorView.context.getString(R.string.secret_detail_pop_up_large_text)),
        popUpClickListeners = arrayListOf(
            {
                showSecureValueDialog(
                    zuid,
                    fragmentManager,
                    secureData,
                    isDelayedClose,
                    fieldType,
                    shouldColorPasswordField,
                    scrollPercentage
                )
            }),
        xPointForPopUp = if (xPosition != null && xPosition != 0f) xPosition else null,
        yPointForPopUp = if (yPosition != null && yPosition != 0f) yPosition else null
    )
}

/**
 * Does nothing unless both views are non-null. The clear view is shown only while the field has
 * text, and any error on the field is dropped on every edit.
 */
fun setClearTextButton(
    editText: EditText?,
    clearView: View?,
    onClearViewClickListener: View.OnClickListener? = null
) {
    if (editText != null && clearView != null) {
        clearView.isClickable = true
        clearView.setOnClickListener {
            // Clears the Editable in place, so the TextWatcher below fires and hides the clear
            // view again.
            TextKeyListener.clear(editText.text)
            editText.requestFocus()
            onClearViewClickListener?.onClick(clearView)
        }
        // Keeps the clear view in step with user edits; the block after it sets the initial state,
        // since this watcher only reacts to later changes.
        editText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                clearView.visibility =
                    if (text.isNotEmpty()) View.VISIBLE else View.INVISIBLE
            }

            override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(text: Editable) {
                // A validation error set on the field is cleared as soon as the user changes the
                // text.
                editText.error = null
            }


        })
        // Sets the starting visibility for text that was already present before the watcher was
        // attached.
        if (editText.text.toString().isNotEmpty()) {
            clearView.visibility = View.VISIBLE
        } else {
            clearView.visibility = View.INVISIBLE
        }
    }
}

fun MenuItem.setThemeIconColor(context: Context) {
    // SRC_IN keeps the icon's shape and replaces its colour; a menu item with no icon is left
    // unchanged.
    icon?.setColorFilter(context.getThemeIconColor(), PorterDuff.Mode.SRC_IN)
}

fun MenuItem.setIconColor(color: Int) {
    icon?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
}

/**
 * Resolves a theme attribute, following references, and returns the raw data of the result. For
 * colour attributes this is the ARGB int.
 */
@ColorInt
fun Context.getColorFromAttr(
    @AttrRes attr: Int
): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(attr, typedValue, true)
    return typedValue.data
}

/**
 * Builds up to two uppercase letters from the name's words. "alpha beta gamma" gives "AB" and
 * "alpha" gives "A". A nameless User falls back to the first character of the email, and a
 * nameless group falls back to "!".
 */
val Personnel.initial: String
    get() {
        val nameStrings = name.splitBySpace
        // Any empty token makes substring(0, 1) throw StringIndexOutOfBoundsException, which is
        // caught here and turned into "!".
        val initial = try {
            when (nameStrings.size) {
                0 -> {
                    // The when has no else branch, so it covers User and UserGroup as the only
                    // Personnel subtypes.
                    when (this) {
                        is User -> emailId.firstOrNull()?.toString() ?: "!"
                        is UserGroup -> "!"
                    }
                }
                1 -> {
                    nameStrings[0].substring(0, 1)
                }
                else -> {
                    nameStrings[0].substring(0, 1) +
                            nameStrings[1].substring(0, 1)
                }
            }
        } catch (e: StringIndexOutOfBoundsException) {
            e.printStackTrace()
            "!"
        }

        return initial.uppercase()
    }

fun Context.getThemeIconColor(): Int {
    return getColorFromAttr(R.attr.zvIconColor)
}

fun Context.getThemeActionModeContentColor(): Int {
    return getColorFromAttr(R.attr.zvActionModeContentColor)
}

fun Context.getZvTextColor(): Int {
    return getColorFromAttr(R.attr.zvTextColor)
}

fun Context.getZvTextColorHint(): Int {
    return getColorFromAttr(R.attr.zvTextColorHint)
}

fun Context.getThemeCardBackgroundColor(): Int {
    return getColorFromAttr(R.attr.zvCardBackgroundColor)
}

fun Context.getThemeBackgroundColor(): Int {
    return getColorFromAttr(R.attr.zvBackgroundColor)
}

fun Context.getThemeTextColor(): Int {
    return getColorFromAttr(R.attr.zvTextColor)
}

fun Context.getThemeHintTextColor(): Int {
    return getColorFromAttr(R.attr.zvTextColorHint)
}

fun Context.getThemeSubTextColor(): Int {
    return getColorFromAttr(R.attr.zvSubTextColor)
}

fun Context.getThemeViewBgStrokeColor(): Int {
    return getColorFromAttr(R.attr.zvViewBgStrokeColor)
}

fun Context.getThemeViewBgFillColor(): Int {
    return getColorFromAttr(R.attr.zvViewBgFillColor)
}

fun ImageView.setThemeIconColor() {
    setColorFilter(context.getThemeIconColor(), PorterDuff.Mode.SRC_IN)
}

fun Drawable.setColor(colorRes: Int) {
    VaultUtil.setColorFilter(this, colorRes)
}

fun Drawable.setFilterColor(colorInt: Int) {
    VaultUtil.setColorFilterByColorInt(this, colorInt)
}

fun ProgressBar.setFilterColor(colorInt:Int) {
    // Here the argument is used as a colour resource id and resolved through resources.getColor,
    // unlike the other setFilterColor overloads, which take a colour int.
    progressTintList = ColorStateList.valueOf(this.resources.getColor(colorInt))
}

fun ImageView.setFilterColor(colorInt: Int) {
    VaultUtil.setColorFilterByColorInt(this, colorInt)
}

fun ImageView.setColor(colorRes: Int) {
    VaultUtil.setColorFilter(this, colorRes)
}

fun ImageView.setColorFilterByColorInt(colorRes: Int) {
    VaultUtil.setColorFilterByColorInt(this, colorRes)
}

fun CircularImageView.setStatusColor(colorRes: Int) {
    setImageResource(colorRes)
}

/**
 * Read-only mode hides the cursor and removes focusability, so the keyboard cannot open on the
 * field.
 */
fun EditText.setEditable(isEditable: Boolean) {
    isCursorVisible = isEditable
    isFocusable = isEditable
    isFocusableInTouchMode = isEditable
    // A drag listener that returns true consumes every drag event, so the view's default handling
    // never accepts a drop into the read-only field. Passing null restores that default handling.
    if (!isEditable) setOnDragListener { _, _ -> true }
    else setOnDragListener(null)
}

/**
 * Long-pressing shows the secret's value in the secure dialog, and releasing the finger dismisses
 * it. secretField.secureData must be non-null or the !! throws.
 */
fun View.addPeekAndPopOption(
    zuid: Long,
    fragmentManager: FragmentManager,
    shouldColorPasswordField: Boolean,
    secretField: SecretField,
    previousOnTouchListener: View.OnTouchListener?
): View.OnTouchListener {
    // previousOnTouchListener is handed through so touch events that are not a long-press release
    // still reach the listener this one replaces.
    return setLongPressAndHoldListener(
        onLongPressed = {
            showSecureValueDialog(
                zuid,
                fragmentManager,
                secretField.secureData!!,
                false,
                secretField.fieldType,
                shouldColorPasswordField
            )
            true
        },
        onLongPressReleased = {
            fragmentManager.let {
                // Dismissal goes through the dialog class's own helper with the same
                // FragmentManager used to show it.
                SecureValueDialog.dismiss(it)
            }
        }, previousOnTouchListener
    )
}

/**
 * True only when accessibility is on and touch exploration is active, which is how a screen reader
 * such as TalkBack shows up to AccessibilityManager.
 */
val Context.isTalkBackEnabled: Boolean
    get() {
        val am = this.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        return am.isEnabled && am.isTouchExplorationEnabled
    }

/**
 * Makes a tap offer to open the URL. With a screen reader active the browser opens at once;
 * otherwise a popup at the tap point offers the action.
 */
fun View.addOpenInBrowserOption(url: String, anchorView: View, activity: Activity) {
    fun openBrowser(activity: Activity, url: String) {
        val webpage: Uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, webpage)
        // If no installed app can handle ACTION_VIEW for the URI, startActivity would throw, so a
        // toast is shown instead.
        if (intent.resolveActivity(VaultDelegate.INSTANCE.packageManager)!=null) {
            activity.startActivity(intent)
        }else{
            VaultDelegate.INSTANCE.getString(R.string.url_field_unable_to_open_on_long_tap).toast()
        }
    }

    val openInBrowserMenuText = context.getString(R.string.secret_detail_pop_up_open_in_browser)
    // Gives accessibility services a readable label for this view's click action.
    setAccessibilityProperties(
        clickActionLabel = openInBrowserMenuText
    )
    setOnClickListenerWithClickPositions { x, y, _ ->
        if (context.isTalkBackEnabled) {
            openBrowser(activity, url)
        } else {
            VaultUtil.showPopUp(
                anchorView = anchorView,
                popUpTexts = arrayListOf(VaultDelegate.INSTANCE.getString(R.string.secret_detail_pop_up_open_in_browser)),
                popUpClickListeners = arrayListOf({ openBrowser(activity, url) }),
                xPointForPopUp = x,
                yPointForPopUp = y
            )
        }
    }
}


/**
 * Membership is decided by secretId alone, so a different instance with the same id counts as
 * present. A null argument always returns false.
 */
fun Iterable<SecretInfo>.has(secretInfo: SecretInfo?): Boolean {
    return firstOrNull {
        secretInfo != null && it.secretId == secretInfo.secretId
    } != null
}

/**
 * Tapping the field offers a larger view of its value. With isAddPeekAndPopOption, holding the
 * field also peeks at the value. The returned listener is the outermost one actually installed on
 * the view.
 */
fun View.addDisplayWithLargeTextOption(
    zuid: Long,
    anchorView: View,
    fragmentManager: FragmentManager,
    secretField: SecretField,
    shouldColorPasswordField: Boolean = false,
    isAddPeekAndPopOption: Boolean = false
): View.OnTouchListener {
    // This label is what a screen reader announces for the click action.
    val viewLargeTextOpenActionText = this.context.getString(R.string.secret_detail_pop_up_large_text)
    setAccessibilityProperties(
        clickActionLabel = viewLargeTextOpenActionText
    )
    // yPositionRelativeToView is the tap height as a percentage of the view's height, passed on as
    // the dialog's scroll percentage.
    return setOnClickListenerWithClickPositions { xPosition, yPosition, yPositionRelativeToView ->
        val isDelayedClose = secretField.isMasked(EditMode.READ_ONLY)
        // Screen reader users skip the popup and get the dialog straight away.
        if (context.isTalkBackEnabled) {
            showSecureValueDialog(
                zuid,
                fragmentManager,
                secretField.secureData!!,
                if (isDelayedClose) true else false,
                secretField.fieldType,
                shouldColorPasswordField,
                yPositionRelativeToView
            )
        } else {
            showDisplayWithLargeTextPopUp(
                zuid,
                fragmentManager,
                anchorView,
                secretField.secureData!!,
                if (isDelayedClose) true else false,
                secretField.fieldType,
                shouldColorPasswordField,
                xPosition,
                yPosition,
                yPositionRelativeToView
            )
        }
    }.let { onTouchListener ->
        if (isAddPeekAndPopOption && !context.isTalkBackEnabled)
            // Peek-and-pop is skipped under TalkBack. When it is added, it wraps the
            // position-recording listener so tap coordinates are still captured on ACTION_DOWN.
            addPeekAndPopOption(
                zuid,
                fragmentManager,
                shouldColorPasswordField,
                secretField,
                onTouchListener
            )
        else onTouchListener
    }
}

/**
 * The view's layoutParams must be MarginLayoutParams, or the cast throws ClassCastException. Start
 * and end are kept as relative margins, while top is taken from the current params.
 */
fun View.setBottomMargin(value: Int) {
    val params = layoutParams as MarginLayoutParams
    params.setMargins(
        params.marginStart,
        (layoutParams as? MarginLayoutParams)?.topMargin ?: 0,
        params.marginEnd,
        value
    )
    // Reassigning the params and requesting layout makes the new margin take effect on the next
    // pass.
    layoutParams = params
    requestLayout()
}

/**
 * Same precondition as setBottomMargin: only the end margin changes and the others are copied from
 * the current params.
 */
fun View.setEndMargin(value: Int) {
    val params = layoutParams as MarginLayoutParams
    params.setMargins(
        params.marginStart,
        (layoutParams as? MarginLayoutParams)?.topMargin ?: 0,
        value,
        (layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0
    )
    layoutParams = params
    requestLayout()
}

/**
 * Same precondition as setBottomMargin: only the start margin changes.
 */
fun View.setStartMargin(value: Int) {
    val params = layoutParams as MarginLayoutParams
    params.setMargins(
        value,
        (layoutParams as? MarginLayoutParams)?.topMargin ?: 0,
        params.marginEnd,
        (layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0
    )
    layoutParams = params
    requestLayout()
}

/**
 * Colouring by character class is requested only when the field is a password and the caller asked
 * for it. Text-area fields are flagged so the dialog can lay out multi-line content.
 */
private fun showSecureValueDialog(
    zuid: Long,
    fragmentManager: FragmentManager,
    secureData: SecureData,
    isDelayedClose: Boolean,
    fieldType: FieldType,
    shouldColorPasswordField: Boolean,
    scrollPercentage: Int = 0
) {
    // The fixed tag gives every instance shown here the same fragment tag in the manager.
    SecureValueDialog.newInstance(
        zuid,
        secureData,
        isDelayedClose,
        fieldType.isPassword() && shouldColorPasswordField,
        fieldType.isTextArea(),
        scrollPercentage
    ).show(
        fragmentManager,
        "Secure_Value_Dialog_Transaction_Tag"
    )
}

/**
 * Same precondition as setBottomMargin: only the top margin changes.
 */
fun View.setTopMargin(value: Int) {
    val params = layoutParams as MarginLayoutParams
    params.setMargins(
        params.marginStart,
        value,
        params.marginEnd,
        (layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0
    )
    layoutParams = params
    requestLayout()
}

/**
 * Runs onLongPressed on a long click and onLongPressReleased when that press ends with UP or
 * CANCEL. The returned listener lets callers chain further wrappers.
 */
@SuppressLint("ClickableViewAccessibility")
fun View.setLongPressAndHoldListener(
    onLongPressed: (View) -> Boolean,
    onLongPressReleased: (View) -> Unit,
    previousOnTouchListener: OnTouchListener? = null
): OnTouchListener {
    // The flag is set from the long-press callback's result, so if the callback returns false, the
    // release is not treated as a long-press release.
    val isLongPressed = AtomicBoolean(false)
    this.setOnLongClickListener {
        isLongPressed.set(onLongPressed(it))
        isLongPressed.get()
    }
    // compareAndSet both tests and clears the flag, so a release fires its callback once per long
    // press and later UP events pass through.
    val onTouchListener = OnTouchListener { view, event ->
        if ((event.action == MotionEvent.ACTION_UP ||
                    event.action == MotionEvent.ACTION_CANCEL) &&
            isLongPressed.compareAndSet(true, false)
        ) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY_RELEASE)
            onLongPressReleased(view)
            true
        } else previousOnTouchListener?.onTouch(view, event) ?: view.onTouchEvent(event)
    }
    this.setOnTouchListener(onTouchListener)
    return onTouchListener
}

@SuppressLint("ClickableViewAccessibility")
private fun View.setOnClickListenerWithClickPositions(clickListenerWithClickPositions: (x: Float, y: Float, yPositionRelativeToView: Int) -> Unit): OnTouchListener {
    var xPosition = 0f
    var yPosition = 0f
    var yPositionRelativeToView = 0
    val onTouchListener = OnTouchListener { view, motionEvent ->
        if (motionEvent.action == MotionEvent.ACTION_DOWN) {
            xPosition = motionEvent.x
            yPosition = motionEvent.y
            // This is the tap's height as a whole-number percentage of the view. For example, y =
            // 50 in a view 200 px tall gives 25.
            yPositionRelativeToView = ((motionEvent.y / height) * 100).toInt()
        }
        // Calling onTouchEvent directly keeps the view's normal click handling running, because
        // this listener replaces the default one.
        view.onTouchEvent(motionEvent)
    }
    setOnTouchListener(onTouchListener)
    setOnClickListener {
        clickListenerWithClickPositions(xPosition, yPosition, yPositionRelativeToView)
    }
    return onTouchListener
}

/**
 * Finds the most frequent exact ARGB value after scaling to 100×100. When several colours tie, the
 * first key met in the HashMap's iteration order wins.
 */
fun Bitmap.getModeColor(): Int {
    val newBitmap = Bitmap.createScaledBitmap(this, 100, 100, true)
    val pixels = IntArray(newBitmap.height * newBitmap.width)
    newBitmap.getPixels(pixels, 0, newBitmap.width, 0, 0, newBitmap.width, newBitmap.height)

    val occurrences = HashMap<Int, Int>()

    for (i in 0 until (newBitmap.height * newBitmap.width)) {
        val num = pixels[i]
        occurrences[num] = (occurrences[num] ?: 0) + 1
    }

    val max = occurrences.values.max()
    val modeColor = occurrences.filter {
        it.value == max
    }.keys.first()
    // createScaledBitmap may return the receiver itself when no scaling is needed, so only a
    // separate copy is recycled.
    if (newBitmap !== this) newBitmap.recycle()
    return modeColor
}

fun String.getAddMandatoryStar(): String {
    return "$this *"
}

fun String.getAsFoldableMailId(): String {
    val zeroWidthSpace = "\u200B"
    val zeroWidthJoiner = "\u2060"

    return this.replace(
        "@",
        "$zeroWidthSpace@"
    ).replace(
        "+",
        "$zeroWidthSpace+$zeroWidthJoiner"
    ).replace(".", "${zeroWidthJoiner}.$zeroWidthJoiner")
}

/**
 * By default any toast still showing is dismissed before the new one appears.
 */
fun CharSequence.toast(isDismissPreviousToast: Boolean = true) {
    VaultAlert.showToast(this, isDismissPreviousToast)
}

/**
 * condition is checked only when this is called, and no toast is shown when it returns false.
 */
fun CharSequence.toastIf(isDismissPreviousToast: Boolean = true, condition: () -> Boolean) {
    if (condition())
        VaultAlert.showToast(this, isDismissPreviousToast)
}

fun CharSequence.longToast(isDismissPreviousToast: Boolean = true) {
    VaultAlert.showToast(this, Toast.LENGTH_LONG, isDismissPreviousToast)
}

/**
 * maxTime is in milliseconds and caps how long the toast stays up.
 */
fun CharSequence.veryShortToast(maxTime: Long = 800L, isDismissPreviousToast: Boolean = true) {
    VaultAlert.showVeryShortToast(this, maxTime, isDismissPreviousToast)
}

/**
 * Picks the shortest useful form. A time today gives "hh:mm a", an earlier day this year gives
 * "MMM dd", and any other year gives "dd-MMM-yyyy".
 */
fun Long.getToShortTimeStamp(): String {
    val calendar = Calendar.getInstance().apply {
        timeInMillis = this@getToShortTimeStamp
    }
    return when {
        calendar.isToday -> calendar.as12HrsTime
        calendar.isThisYear -> calendar.asMonthDay
        else -> calendar.asMonthDayYear
    }
}

fun Long.getTimeFormattedForGeneratedPasswordHistory(): String {
    val calendar = Calendar.getInstance().apply {
        timeInMillis = this@getTimeFormattedForGeneratedPasswordHistory
    }
    return calendar.format("MMM dd, yyyy, h:mm:ss a")
}

fun Long.getToDetailedTimeStamp(): String {
    val calendar = Calendar.getInstance().apply {
        timeInMillis = this@getToDetailedTimeStamp
    }
    return calendar.detailedTime
}

val Calendar.detailedTime get() = format("MMM dd, yyyy hh:mm a")
val Calendar.asMonthDay get() = format("MMM dd")
val Calendar.asMonthDayYear get() = format("dd-MMM-yyyy")
val Calendar.as12HrsTime get() = format("hh:mm a")
/**
 * SimpleDateFormat uses the default locale and time zone, and a new formatter is made on each
 * call.
 */
fun Calendar.format(pattern: String): String = SimpleDateFormat(pattern).format(this.time)
/**
 * Compares year, month and day of month against the current time, so midnight is the boundary in
 * the default time zone.
 */
val Calendar.isToday
    get() = (Calendar.getInstance().let {
        it.year == this.year
                && it.month == this.month
                && it.day == this.day
    })
val Calendar.isThisYear get() = (Calendar.getInstance().let { it.year == this.year })
val Calendar.day get() = get(Calendar.DAY_OF_MONTH)
val Calendar.year get() = get(Calendar.YEAR)
val Calendar.month get() = get(Calendar.MONTH)

/**
 * The relative padding setters keep the start and end padding, so RTL layouts are respected.
 */
fun View.setRelativeTopPadding(value: Int) {
    setPaddingRelative(
        paddingStart,
        value,
        paddingEnd,
        paddingBottom
    )
}

fun View.setRelativeBottomPadding(value: Int) {
    setPaddingRelative(
        paddingStart,
        paddingTop,
        paddingEnd,
        value
    )
}

fun View.setRelativeStartPadding(value: Int) {
    setPaddingRelative(
        value,
        paddingTop,
        paddingEnd,
        paddingBottom
    )
}

/**
 * Reads colorAccent from the current theme; 0 is returned when the attribute is missing. The
 * TypedArray is recycled because it comes from a shared pool.
 */
fun Context.getColorAccent(): Int {
    val typedArray = obtainStyledAttributes(TypedValue().data, intArrayOf(R.attr.colorAccent))
    val color = typedArray.getColor(0, 0)
    typedArray.recycle()
    return color
}

fun Context.getColorError(): Int {
    val typedArray = obtainStyledAttributes(TypedValue().data, intArrayOf(R.attr.colorError))
    val color = typedArray.getColor(0, 0)
    typedArray.recycle()
    return color
}

/**
 * split("") yields an empty string at each end; those are filtered out. "abc" becomes ["a", "b",
 * "c"].
 */
fun String.getParseIntoCharacterStrings(): List<String> {
    return this.split("").filter {
        it != ""
    }
}

/**
 * Returns the theme's action bar size as a whole pixel offset, or 0 when it is unset.
 */
val Context.defaultActionBarHeight: Int
    get()  {
        val typedArray = obtainStyledAttributes(TypedValue().data, intArrayOf(R.attr.actionBarSize))
        val res = typedArray.getDimensionPixelOffset(0, 0)
        typedArray.recycle()
        return res
    }

fun TextView.setColorizedPassword(text: String?) {
    // A null argument leaves the current text unchanged.
    text?.let { setText(text.colorize(context)) }
}

/**
 * Colorize digits, letters and symbol with three different color
 */
fun CharSequence.colorize(context: Context): CharSequence {
    // Each character gets its own span, so the colour changes exactly at class boundaries. In
    // "a1!", "a" takes the letter colour, "1" the digit colour and "!" the symbol colour.
    val builder = SpannableStringBuilder()
    for (i in 0 until length) {

        val charValue = this[i]
        val colorType = when {
            charValue.isDigit() ->
                ForegroundColorSpan(
                    ContextCompat.getColor(context,
                        R.color.common_password_digit_color
                    )
                )

            charValue.isLetter() ->
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.common_password_char_color
                    )
                )

            else ->
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.common_password_symbol_color
                    )
                )
        }
        builder.addChar(
            charValue.toString(),
            colorType,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    return builder
}

/**
 * Returns a new spannable copy with one colour spanning all of it; the receiver is not modified.
 */
fun CharSequence.setColor(color: Int): CharSequence {
    return SpannableStringBuilder().addChar(
        this,
        ForegroundColorSpan(
            color
        ), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
}

/**
 * Appends the text and then spans exactly the range just added, because start is read before the
 * append.
 */
private fun SpannableStringBuilder.addChar(
    text: CharSequence,
    what: Any, flag: Int
): SpannableStringBuilder {
    val start: Int = length
    append(text)
    setSpan(what, start, length, flag)
    return this
}

/**
 * Only a true value changes gravity; null or false leaves the current gravity as it is.
 */
fun TextView.setTitleCenter(center: Boolean?) {
    if (center != null && center) {
        gravity = Gravity.CENTER
    }
}

fun ImageView.setVectorSrc(drawableName: String) {
    // The drawable is looked up by name at runtime; getIdentifier returns 0 when no drawable has
    // that name.
    val id = resources.getIdentifier(drawableName, "drawable", context.packageName)
    setImageDrawable(AppCompatResources.getDrawable(context, id))
}

/**
 * Matches the localized settings titles to tint colours; a title that matches none leaves the
 * icon's tint unchanged.
 */
fun ImageView.setSettingIconTint(settingName: String) {
    when (settingName) {
        context.getString(R.string.settings_general_title) -> setColor(R.color.settings_icon_general_color)
        context.getString(R.string.autofill_settings_fragment_title) -> setColor(R.color.settings_icon_passkey_color)
        context.getString(R.string.settings_security_title) -> setColor(R.color.settings_icon_security_color)
        context.getString(R.string.settings_password_generator_title) -> setColor(R.color.settings_icon_password_generator_color)
        context.getString(R.string.settings_privacy_title) -> setColor(R.color.settings_icon_privacy_color)
        context.getString(R.string.settings_about_title) -> setColor(R.color.settings_icon_about_color)
        context.getString(R.string.settings_send_feedback_title) -> setColor(R.color.settings_icon_send_feedback_color)
        context.getString(R.string.settings_rate_this_app_title) -> setColor(R.color.settings_icon_rate_this_app_color)
        context.getString(R.string.common_logout) -> setColor(R.color.settings_icon_logout_color)
    }
}

fun TextView.setSettingTextColor(settingName: String) {
    // The logout entry takes its icon colour, and every other entry takes the theme text colour.
    when (settingName) {
        context.getString(R.string.common_logout) -> setTextColor(
            ContextCompat.getColor(
                context,
                R.color.settings_icon_logout_color
            )
        )
        else -> setTextColor(
            context.getThemeTextColor()
        )
    }
}

/**
 * The value is in dp and converted to pixels. A value of 0 returns early, so this cannot reset an
 * existing margin to zero.
 */
fun View.setMarginStart(dimen: Float) {
    if (dimen == 0f)
        return
    setStartMargin(dimen.dpInPx)
}

/**
 * Users are keyed by name and email together, so two users with the same name still get separate
 * colours; groups are keyed by name only.
 */
fun Personnel.getBgColor(): Int {
    return VaultUtil.getEntityBgColor(
        when (this) {
            is User -> {
                name + "_" + emailId
            }
            is UserGroup -> name
        }
    )
}

val Personnel.zuid: Long?
    get() = when (this) {
        is User -> zuid
        is UserGroup -> null
    }

/**
 * Non-User entities are keyed by email alone.
 */
val AbstractUser.userBgColor: Int
    get() {
        return VaultUtil.getEntityBgColor(
            if (this is User)
                "${this.name}_${this.emailId}"
            else emailId
        )
    }

/**
 * Users are split on whitespace, "+" or ".", so "first.last" gives "FL". Others use the email's
 * local part split on dots, so "first.last@host" also gives "FL". If the "@" split gives nothing,
 * the whole email becomes one token.
 */
val AbstractUser.userInitial: String
    get() {
        val nameStrings = if (this is User) {
            name.splitByRegex(Regex("[\\s+.]"))
        } else {
            val mailId = emailId.splitByRegex(Regex("@")).firstOrNull()
            mailId?.splitByDot ?: arrayOf(emailId)
        }
        val initial = try {
            when (nameStrings.size) {
                0 -> {
                    if (this is User) {
                        emailId.firstOrNull()?.toString() ?: "!"
                    } else "!"
                }
                1 -> {
                    nameStrings[0].substring(0, 1)
                }
                else -> {
                    nameStrings[0].substring(0, 1) +
                            nameStrings[1].substring(0, 1)
                }
            }
        } catch (e: StringIndexOutOfBoundsException) {
            e.printStackTrace()
            "!"
        }

        return initial.uppercase()
    }

/**
 * Multiplies each of R, G and B by contrast and adds brightness, with alpha left unchanged;
 * results are clamped to 0..255. The source must have a non-null config.
 */
fun changeBitmapContrastBrightness(
    bitmap: Bitmap,
    contrast: Float,
    brightness: Float
): Bitmap {
    val cm = ColorMatrix(
        floatArrayOf(
            contrast, 0f, 0f, 0f, brightness,
            0f, contrast, 0f, 0f, brightness,
            0f, 0f, contrast, 0f, brightness,
            0f, 0f, 0f, 1f, 0f
        )
    )
    val ret =
        Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config!!)
    val canvas = Canvas(ret)
    val paint = Paint()
    paint.setColorFilter(ColorMatrixColorFilter(cm))
    canvas.drawBitmap(bitmap, 0f, 0f, paint)
    return ret
}

/**
 * Produces a black-and-white RGB_565 image. A pixel becomes white when the mean of its three
 * channels is above the threshold, otherwise black. The threshold is midAlpha, or the mean of the
 * average colour's channels.
 */
fun Bitmap.binarize(
    contrast: Float? = null,
    brightness: Float? = null,
    midAlpha: Int? = null,
): Bitmap {
    val alteredBitmap =
        if (contrast != null || brightness != null) {
            changeBitmapContrastBrightness(this, 10f, 0f)
        } else this
    // For example, with a threshold of 128, a pixel of (200, 100, 90) has a mean of 130 and turns
    // white.
    val min = midAlpha ?: this.averageColor.let { (Color.red(it) + Color.green(it) + Color.blue(it)) / 3 }
    val output = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.RGB_565)
    var pixel: Int
    for (x in this.width - 1 downTo 0) {
        for (y in this.height - 1 downTo 0) {
            pixel = alteredBitmap.getPixel(x, y)
            if ((Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3 > min) {
                output.setPixel(x, y, Color.WHITE)
            } else {
                output.setPixel(x, y, Color.BLACK)
            }
        }
    }
    return output
}

/**
 * Averages each channel over every pixel using getPixel; alpha is left out of the result.
 */
val Bitmap.averageColor: Int
    get() {
        var r = 0
        var g = 0
        var b = 0
        var resolution = 0

        for (i in 0 until width)
            for (j in 0 until height) {
                val pixel = getPixel(i, j)
                r += Color.red(pixel)
                g += Color.green(pixel)
                b += Color.blue(pixel)
                resolution++
            }
        return Color.rgb(r/resolution,g/resolution,b/resolution)
    }

/**
 * Returns false at the first pixel whose alpha is below 255.
 */
fun Bitmap.isFullyOpaque(): Boolean {
    val pixels = IntArray(this.height * this.width)
    this.getPixels(pixels, 0, this.width, 0, 0, this.width, this.height)

    for (i in 0 until (this.height * this.width)) {
        if (Color.alpha(pixels[i]) != 255) return false
    }
    return true
}

/**
 * Every pixel exactly equal to transparentColor is set to 0, which is fully transparent. All other
 * pixels are copied unchanged into a new ARGB_8888 bitmap.
 */
fun Bitmap.makeTransparent(transparentColor: Int): Bitmap {
    val newBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
    val pixels = IntArray(newBitmap.height * newBitmap.width)
    this.getPixels(pixels, 0, newBitmap.width, 0, 0, newBitmap.width, newBitmap.height)
    for (i in 0 until (newBitmap.height * newBitmap.width)) {
        if (pixels[i] == transparentColor) pixels[i] = Color.alpha(0)
    }
    newBitmap.setPixels(pixels, 0, newBitmap.width, 0, 0, newBitmap.width, newBitmap.height)
    return newBitmap
}

/**
 * A BitmapDrawable gives back its own bitmap with no scaling. Otherwise the drawable is drawn into
 * a new ARGB_8888 bitmap. An expectSize of -1 keeps the intrinsic size.
 */
fun Drawable.getBitmap(
    expectSize: Int
): Bitmap {
    val bitmap: Bitmap
    if (this is BitmapDrawable) {
        val bitmapDrawable = this
        if (bitmapDrawable.bitmap != null) {
            return bitmapDrawable.bitmap
        }
    }
    // Drawables with no intrinsic size, such as plain colour drawables that report -1, are drawn
    // into a single pixel.
    bitmap = if (this.intrinsicWidth <= 0 || this.intrinsicHeight <= 0) {
        Bitmap.createBitmap(
            1,
            1,
            Bitmap.Config.ARGB_8888
        ) // Single color bitmap will be created of 1x1 pixel
    } else {
        // With intrinsic 48×24 and expectSize 96, calculateRatio returns 96 / 24 = 4, so the
        // bitmap is 192×96 and its smaller side equals expectSize.
        val ratio = if (expectSize != -1) {
            calculateRatio(intrinsicWidth, intrinsicHeight, expectSize)
        } else 1f
        Bitmap.createBitmap(
            (intrinsicWidth * ratio).toInt(),
            (intrinsicHeight * ratio).toInt(),
            Bitmap.Config.ARGB_8888
        )
    }
    val canvas = Canvas(bitmap)
    // Bounds must match the canvas, or the drawable draws at whatever size it was last given.
    this.setBounds(0, 0, canvas.width, canvas.height)
    this.draw(canvas)
    return bitmap
}

fun ProgressBar.setProgressCompat(progress: Int, animate: Boolean) {
    // The animated overload exists only from API 24 (N), so older devices jump straight to the
    // value.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        setProgress(progress, animate)
    } else {
        setProgress(progress)
    }
}

fun EditText.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Reads the current soft-input mode from the window's layout attributes.
 */
val Window.softInputMode: Int get() = this.attributes.softInputMode

fun View.setSelectableItemBackgroundBorderLess() {
    setBackgroundResource(context.getSelectableItemBackgroundBorderLess())
}

/**
 * Returns the resource id the theme attribute points to, for use with setBackgroundResource.
 */
fun Context.getSelectableItemBackground(): Int {
    val outValue = TypedValue()
    theme.resolveAttribute(R.attr.zvSelectableItemBackground, outValue, true)
    return outValue.resourceId
}

fun Context.getSelectableItemBackgroundBorderLess(): Int {
    val outValue = TypedValue()
    theme.resolveAttribute(R.attr.zvSelectableItemBackgroundBorderless, outValue, true)
    return outValue.resourceId
}

fun Context.getToolbarBackgroundBorderLess(): Int {
    val outValue = TypedValue()
    theme.resolveAttribute(R.attr.zvToolbarBackgroundBorderLess, outValue, true)
    return outValue.resourceId
}

/*
 * Replaces the text of this [TextView], after it has been laid out, with a version ellipsized
 * to the available width.
 * @param where  TextUtils.TruncateAt can be   START or MIDDLE or END is default
 * @param newText text to ellipsize instead of the current text
 *
 */
fun TextView.ellipsizedText(
    where: TextUtils.TruncateAt = TextUtils.TruncateAt.END,
    newText: CharSequence? = null
) {
    // Posting defers the work until after layout, when width is known. Measuring before then would
    // give a width of 0.
    post {
        val text = newText ?: text
        // Both plain and compound padding are subtracted so the text fits beside any compound
        // drawables.
        val availableWidth =
            width - paddingStart - paddingEnd - compoundPaddingStart - compoundPaddingEnd
        setText(TextUtils.ellipsize(text ?: "", paint, availableWidth.toFloat(), where))
        // The full text is kept as the content description, so screen readers read the whole value
        // rather than the ellipsized one.
        contentDescription = text
    }
}

/**
 * Cross-fades from the current background, or transparent when there is none, to finalColor over
 * 125 ms.
 */
fun View.animateBackgroundColor(finalColor: Int) {
    val drawables = arrayOf(
        background ?: ColorDrawable(Color.TRANSPARENT),
        ColorDrawable(finalColor)
    )
    val transitionDrawable = TransitionDrawable(drawables)
    // Padding is saved before the background changes and restored after, because setting a
    // background can replace the view's padding with the drawable's own.
    val verticalPadding = paddingTop
    val horizontalPadding = paddingBottom
    val startPadding = paddingStart
    val endPadding = paddingEnd
    background = transitionDrawable
    setPaddingRelative(startPadding, verticalPadding, endPadding, horizontalPadding)
    transitionDrawable.startTransition(125)
}

fun Window.changeStatusBarColor(color: Int) {
    // statusBarColor takes effect only when translucent status is off and the window draws the
    // system bar backgrounds.
    clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    statusBarColor = color
}

fun MenuItem.setMenuItemTitleColor(color: Int, toolbar: Toolbar?) {
    // Before API 26 (O) the title colour is set on the toolbar's action view, looked up by item id
    // after the toolbar has laid out. From O on, a coloured span is put on the title instead.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        toolbar?.post {
            val v: View? = toolbar.findViewById(itemId)
            if (v is TextView)
                v.setTextColor(color)
        }
    } else {
        val spanTitle = SpannableString(title)
        spanTitle.setSpan(
            ForegroundColorSpan(
                color
            ), 0, spanTitle.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        title = spanTitle
    }
}

fun MenuItem.setVectorIcon(context: Context, resId: Int) {
    icon = AppCompatResources.getDrawable(context, resId)
}

/**
 * Maps each mode to its user-facing name; any mode not listed gets the "no mode" string.
 */
val AuthenticationMode.javaName: String
    get() = when (this) {
        AuthenticationMode.BIOMETRICS -> VaultDelegate.INSTANCE.getString(
            R.string.swift_login_preference_biometric_name
        )
        AuthenticationMode.FINGERPRINT -> VaultDelegate.INSTANCE.getString(
            R.string.swift_login_preference_finger_print_name
        )
        AuthenticationMode.CONFIRM_CREDENTIALS -> VaultDelegate.INSTANCE.getString(
            R.string.swift_login_preference_conform_credentials_name
        )
        AuthenticationMode.PIN_CODE -> VaultDelegate.INSTANCE.getString(
            R.string.swift_login_preference_pin_mode_name
        )
        else -> VaultDelegate.INSTANCE.getString(
            R.string.swift_login_preference_no_mode_name
        )
    }

/**
 * Gives each mode's description string, with the "no mode" text as the fallback.
 */
val AuthenticationMode.description: String
    get() = when (this) {
        AuthenticationMode.BIOMETRICS -> VaultDelegate.INSTANCE.getString(
            R.string.swift_login_preference_biometrics_description
        )
        AuthenticationMode.FINGERPRINT -> {
            (VaultDelegate.INSTANCE.getString(
                R.string.swift_login_preference_finger_print_description
            ))
        }
        AuthenticationMode.CONFIRM_CREDENTIALS -> VaultDelegate.INSTANCE.getString(
            R.string.swift_login_preference_conform_credentials_description
        )
        AuthenticationMode.PIN_CODE -> VaultDelegate.INSTANCE.getString(
            R.string.swift_login_preference_pin_mode_description
        )
        else -> VaultDelegate.INSTANCE.getString(R.string.swift_login_preference_no_mode_description)
    }

fun Context.getInputMethodManager() = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

/**
 * The delay lets the field attach and take focus first, since showSoftInput has no effect on a
 * view that is not ready. onComplete runs right after the request, not after the keyboard appears.
 */
fun EditText.showKeyBoard(delay: Long = 100, flags: Int = InputMethodManager.SHOW_IMPLICIT, onComplete: (() -> Any)? = null) {
    postDelayed({
        context.getInputMethodManager().showSoftInput(this, flags)
        onComplete?.invoke()
    }, delay)
}

fun View.hideKeyboard(flags: Int = 0) {
    context.getInputMethodManager().hideSoftInputFromWindow(windowToken, flags)
}

/**
 * Fades toward fully visible or fully transparent and returns early when alpha already matches.
 * When fading out, the view becomes INVISIBLE at the end, so it keeps its layout space but stops
 * drawing.
 */
fun View.startAlphaVisibilityAnimation(isVisible : Boolean , animDuration: Long) {
    val newAlpha = if (isVisible) 1.0f else 0.0f
    if(alpha == newAlpha)
        return

    // The view must be visible during a fade-in, or the alpha change would not show.
    visibility = View.VISIBLE
    with(animate()) {
        alpha(newAlpha)
        duration = animDuration
        if(!isVisible) {
            withEndAction { visibility = View.INVISIBLE }
        }
        start()
    }
}

fun TextView.showNoAccessMessage(errorMessage: String) {
    // The star mask is removed first so the error message is shown as plain text.
    maskWithStars(false)
    text = errorMessage
    setTextColor(context.resources.getColor(R.color.no_access_secret_text_color))
}

fun <T> ApiErrorResponse<T>.toastVaultError(): String? {
    val error = this.vaultResponseException.toastVaultError()
    return error
}
/**
 * Shows the toast part as a long toast and returns the part meant for inline display; either may
 * be null.
 */
fun VaultResponseException.toastVaultError(): String? {

    val (toast, error)  =  getVaultErrorUserErrorPair()
    toast?.longToast()
    return error
}

fun VaultResponseException.getVaultErrorUserErrorPair():Pair<String?,String?> {
    /*
     * First: message to be toasted, second: message to be shown as error.
     * Vault errors are toasted, IAM errors depend on their fix,
     * other errors are returned as error.
     */
    return when {

        this.isVaultError -> {
            Pair(
                this.errorMessage,null
            )
        }
        this is IAMResponseException -> {

            // A null fix falls to the else branch, which shows the IAM message inline rather than
            // toasting it.
            when (this.errorStatusCode?.fix) {
                // A retryable IAM failure shows a generic "something went wrong" toast instead of
                // the raw message.
                IAMResponseException.Fix.RETRY -> {
                    Pair(
                        Util.getString(R.string.common_something_went_wrong),null
                    )
                }
                IAMResponseException.Fix.SHOW_FEEDBACK,
                IAMResponseException.Fix.DO_NOTHING -> {
                    Pair(null,null)
                }
                IAMResponseException.Fix.LOGOUT,
                IAMResponseException.Fix.CALL_ASYNC -> {
                    Pair(this.iamErrorMessage,null)
                }
                else -> { Pair(null,this.iamErrorMessage) }
            }
        }
        else -> {
            Pair(null,this.errorMessage)
        }
    }

}
/**
 * MOST_USED and RECENTLY_ADDED share the custom-type icon, and any filter not listed gets the
 * all-secrets icon.
 */
val SecretFilter.icon
    get() = AppCompatResources.getDrawable(
        VaultDelegate.INSTANCE,
        when (this) {
            SecretFilter.ALL_SHARED -> R.drawable.ic_filter_all_shared
            SecretFilter.ENTERPRISE -> R.drawable.ic_filter_enterprise
            SecretFilter.FAVOURITE -> R.drawable.ic_filter_favourites
            SecretFilter.OWNED_BY_ME -> R.drawable.ic_filter_owned_by_me
            SecretFilter.PERSONAL -> R.drawable.ic_filter_personal
            SecretFilter.RECENTLY_USED -> R.drawable.ic_filter_recently_used
            SecretFilter.SHARED_BY_ME -> R.drawable.ic_filter_shared_by_me
            SecretFilter.SHARED_TO_ME -> R.drawable.ic_filter_shared_to_me
            SecretFilter.TRASHED -> R.drawable.ic_filter_trash
            SecretFilter.MOST_USED, SecretFilter.RECENTLY_ADDED ->
                R.drawable.ic_custom_secret_type
            SecretFilter.PASSKEY -> R.drawable.ic_passkey_outline
            else -> R.drawable.ic_filter_all_secrets
        }
    )

/**
 * Matches the type id against the provider's built-in ids in order; any other id is treated as a
 * custom type.
 */
fun SecretType.icon(secretTypeProvider: SecretTypeProvider) = AppCompatResources.getDrawable(
    VaultDelegate.INSTANCE,
    when (this.id) {
        secretTypeProvider.addressId -> R.drawable.address_category_outline
        secretTypeProvider.bankAccountId -> R.drawable.ic_filter_bank_account
        secretTypeProvider.fileStoreId -> R.drawable.ic_filter_filestore
        secretTypeProvider.healthCareId -> R.drawable.ic_filter_health_care
        secretTypeProvider.socialSecurityNumberId -> R.drawable.ic_filter_social_security
        secretTypeProvider.paymentCardId -> R.drawable.payment_card_24px
        secretTypeProvider.secureNoteId -> R.drawable.note_24px
        secretTypeProvider.unixId -> R.drawable.ic_filter_unix
        secretTypeProvider.windowsId -> R.drawable.ic_filter_windows
        secretTypeProvider.webSecretId -> R.drawable.ic_filter_web_account
        else -> R.drawable.ic_filter_custom_secret_type
    }
)


val AccessRequestType.icon
    get() = AppCompatResources.getDrawable(
        VaultDelegate.INSTANCE,
        when (this) {
            AccessRequestType.REQUESTS_FOR_APPROVAL -> R.drawable.ic_filter_requests_to_me_for_approval
            AccessRequestType.MY_REQUEST -> R.drawable.ic_filter_my_requests_for_approval
        }
    )

/**
 * Only FREE and ANY_TRIAL plans report that an upgrade is possible.
 */
val ZVaultPlan.canUpgrade: Boolean
    get() = when (this) {
        ZVaultPlan.FREE,
        ZVaultPlan.ANY_TRIAL -> true
        else -> false
    }


fun View.doErrorShake() {
    this.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.shake))
}

/**
 * The background must be a GradientDrawable, or the cast throws. strokeWidth is a dimension
 * resource id that is resolved to pixels, not a pixel value.
 */
fun View.setBgStrokeColor(@ColorInt strokeColor: Int, strokeWidth: Int = R.dimen.common_stroke_width) {
    (this.background as GradientDrawable).setStroke(resources.getDimensionPixelOffset(strokeWidth), strokeColor)
}

/**
 * Runs the side effect tied to the error's fix before building the exception, so the caller
 * receives it after the fix has started.
 */
@Throws(IAMResponseException::class)
fun IAMErrorCodes.fixAndGetIamException(zuid: Long): IAMResponseException {
    cause.fix.makeFix(zuid)
    return IAMResponseException(description, cause)
}

/**
 * LOGOUT forces the user out at once and CALL_ASYNC refreshes the token in the background; every
 * other fix does nothing here.
 */
fun IAMResponseException.Fix.makeFix(zuid: Long) {
    when (this) {
        IAMResponseException.Fix.LOGOUT -> VaultUtil.forceLogoutNow(zuid)
        IAMResponseException.Fix.CALL_ASYNC -> VaultUtil.callGetTokenAsynchronously(zuid)
        else -> {}
    }
}

/**
 * Returns [x, y, width, height] of the drawn image in screen pixels, assuming the image is centred
 * in the view. All four values stay 0 when there is no drawable.
 */
fun ImageView.getDisplayedImageLocation(): IntArray {
    val location = intArrayOf(0, 0, 0, 0)
    if (this.drawable == null) {
        return location
    }
    val imageMatrix = FloatArray(9)
    this.imageMatrix.getValues(imageMatrix)

    // Get x and y scaling.
    val scaleX = imageMatrix[Matrix.MSCALE_X]
    val scaleY = imageMatrix[Matrix.MSCALE_Y]

    val drawable = this.drawable
    val intrinsicWidth = drawable.intrinsicWidth
    val intrinsicHeight = drawable.intrinsicHeight

    // Get width and height based on the scaling.
    val scaledWidth = (scaleX * intrinsicWidth).roundToInt()
    val scaledHeight = (scaleY * intrinsicHeight).roundToInt()

    location[2] = scaledWidth
    location[3] = scaledHeight

    val viewWidth: Int = this.width
    val viewHeight: Int = this.height

    val locationOnScreen = IntArray(2)
    this.getLocationOnScreen(locationOnScreen)

    // Calculate the starting coordinates based on the view's position.
    val viewX: Int = locationOnScreen[0]
    val viewY: Int = locationOnScreen[1]

    // For example, a 100 px wide view at screen x 20 showing a 60 px wide image gives x = 20 +
    // (100 − 60) / 2 = 40.
    val x: Int = viewX + (viewWidth - scaledWidth) / 2
    val y: Int = viewY + (viewHeight - scaledHeight) / 2

    location[0] = x
    location[1] = y

    return location
}

val Fragment.isFragmentAlive: Boolean
    get() {
        // activity is checked for null before requireActivity, which throws when no activity is
        // attached.
        return this.isAdded && !isDetached && !isRemoving && activity != null && !requireActivity().isFinishing
    }

val Resources.statusBarHeight: Int
    get() {
        // Looks up the platform's status bar dimension; 0 is returned when it cannot be found.
        val resourceId = getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) getDimensionPixelSize(resourceId) else 0
    }

val Context.actionBarHeight: Float
    get() {
        val typedValue = TypedValue()
        theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)
        // Converts the theme's complex dimension to pixels using the current display metrics,
        // keeping the fraction that the Int version drops.
        val actionBarHeight = TypedValue.complexToDimension(typedValue.data, resources.displayMetrics)
        return actionBarHeight
    }

/**
 * Returns (width, height) of the default display in pixels, as reported by the deprecated
 * Display.getMetrics.
 */
fun Context.getGetDisplayMetrics(): Pair<Int, Int> {
    val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = windowManager.defaultDisplay
    val metrics = DisplayMetrics()
    display.getMetrics(metrics)
    val width = metrics.widthPixels
    val height = metrics.heightPixels
    return Pair(width,height)
}

/**
 * Unwraps ContextWrapper layers until an Activity is found, and returns null when the chain ends
 * without one.
 */
fun View.getActivity(): Activity? {
    var context = this.context
    while (context is ContextWrapper) {
        if (context is Activity) {
            return context
        }
        context = context.baseContext
    }
    return null
}

/**
 * Returns an animator that repeats forever; the caller must start it and later cancel it.
 */
fun View.getAlphaProgressAnimator(durationInMillis: Long = 2000L): Animator {
    val alphaAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = durationInMillis
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener { animation ->
            val progress =  animation.animatedFraction
            // The fraction rises from 0 to 1 and falls back to 0 in each cycle, and alpha maps
            // this to 0.4..1.0. For example, a progress of 0.25 gives newAlpha 0.5 and an alpha of
            // 0.7.
            val newAlpha = if (progress < 0.5) progress * 2 else 2 * (1 - progress)
            alpha = 0.4f + newAlpha * (0.6f)
        }
    }
    return alphaAnimator
}
fun Context.isDarkTheme(): Boolean {
    return (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES
}
/**
 * Puts the cursor after the last character.
 */
fun EditText.moveCursorToEnd() {
    text?.let {
        setSelection(text.length)
    } ?: setSelection(0)
}

fun BottomSheetDialogFragment.hideKeyboardAndDismiss() {
// The dismissal is posted so it runs after the keyboard-hide request, and it is skipped if the
// fragment is no longer alive by then. Without a view, it dismisses at once.
view?.apply {
    hideKeyboard()
    post {
        if(isFragmentAlive)
            dismissAllowingStateLoss()
    }
}?: dismissAllowingStateLoss()

}
/**
 * index must be within 0..length, or StringBuilder.insert throws.
 */
fun CharSequence.addCharAtIndex(char: Char, index: Int) =
    StringBuilder(this).apply { insert(index, char) }.toString()

fun DialogFragment.setFullScreen() {
    // The dialog fills the width, while its height wraps its content.
    dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
}

/**
 * Adds up the heights of all direct children; this is 0 when there are none.
 */
fun ScrollView.getScrollRange(): Int {
    var scrollRange = 0
    if (childCount > 0) {
        for (index in 0 until childCount) {
            scrollRange+=(getChildAt(index)).height
        }
    }
    return scrollRange
}

val TextView.selectedText: CharSequence
    get() = text.subSequence(selectionStart, selectionEnd)

fun FieldType.isTextArea() = this == FieldType.TEXTAREA

fun FieldType.isPassword() = this == FieldType.PASSWORD

/**
 * Maps every authentication mode to an unlock mode, and biometrics and fingerprint share
 * BiometricUnlock. The when has no else branch, so it names every AuthenticationMode.
 */
val AuthenticationMode.unlockMode
    get() = when(this) {
        AuthenticationMode.NO_SECONDARY_AUTH_MODE_SELECTED -> UnlockMode.ManualUnlock
        AuthenticationMode.BIOMETRICS,
        AuthenticationMode.FINGERPRINT -> UnlockMode.BiometricUnlock
        AuthenticationMode.CONFIRM_CREDENTIALS -> UnlockMode.LockscreenUnlock
        AuthenticationMode.PIN_CODE -> UnlockMode.PinUnlock
    }

fun shouldUseWhiteTextOnBackground(@ColorInt bgColor: Int): Boolean {
    val contrastWithWhite =
        ColorUtils.calculateContrast(
            Color.WHITE, bgColor
        )
    val contrastWithBlack =
        ColorUtils.calculateContrast(
            Color.BLACK, bgColor
        )
    // Compares contrast ratios against white and black, and a tie picks white.
    return contrastWithWhite >= contrastWithBlack
}

/**
 * Returns expected divided by the smaller argument, so after scaling the smaller side equals
 * expected. For example, (48, 24, 96) gives 4.0. When both arguments are 0, the ratio stays 1.
 */
fun calculateRatio(height: Int, width: Int, expected: Int): Float {
    var ratio = 1.0f
    if (height != 0 || width != 0) {
        if (height > width) {
            ratio = expected.toFloat() / width
        } else {
            ratio = expected.toFloat() / height
        }
    }
    return ratio
}

/**
 * Fixed ids exposed on the PasswordPolicy companion; the two values are distinct, so the default
 * and custom entries can be told apart.
 */
val PasswordPolicy.Companion.DEFAULT_POLICY_PROXY_ID
    get() = 0L

val PasswordPolicy.Companion.CUSTOM_POLICY_PROXY_ID
    get() = -1L
