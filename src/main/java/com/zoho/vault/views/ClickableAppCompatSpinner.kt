/*
 * A spinner whose tap opens its dropdown only once enabled; until then, taps run a click listener
 * the view keeps itself.
 */
package com.zoho.vault.views

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatSpinner

class ClickableAppCompatSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = android.R.attr.spinnerStyle
) : AppCompatSpinner(context, attrs, defStyle) {

    private var clickListener: OnClickListener? = null
    private var isDropDownEnabled = false

    /**
     * The listener is stored locally in both states and never passed to the superclass.
     */
    override fun setOnClickListener(onClickListener: OnClickListener?) {
        if (isDropDownEnabled) {
            clickListener = onClickListener
            return
        }
        clickListener = onClickListener
    }

    /**
     * Returns true only when a listener ran.
     */
    override fun performClick(): Boolean {
        return if (isDropDownEnabled) {
            super.performClick()
        } else {
            clickListener?.onClick(this)
            clickListener != null
        }
    }

    fun setDropdownEnabled(isDropDownEnabled: Boolean) {
        this.isDropDownEnabled = isDropDownEnabled
    }
}
