/*
 * Adds three behaviours to AppCompatSpinner. Selecting the current position again still reaches
 * the item-selected listener. A tap can run a button action. The spinner can show a single value
 * in its ArrayAdapter, which a long press may clear; isValueSet records whether that entry is a
 * real value or the default text.
 */
package com.zoho.vault.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatSpinner

/**
 * A spinner that reports a selection even when the already selected item is picked again.
 */
open class CustomAppCompatSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.spinnerStyle
) : AppCompatSpinner(context, attrs, defStyleAttr) {

    override fun setSelection(position: Int) {
        // Read before super.setSelection moves selectedItemPosition; the base spinner reports no
        // change for the position already selected, so the listener is called here by hand.
        val isSameSelected = position == selectedItemPosition
        super.setSelection(position)
        if (isSameSelected) {
            onItemSelectedListener?.onItemSelected(this, selectedView, position, selectedItemId)
        }
    }

    private var defaultValue: String? = null
    private var isValueSet = false
    private var isQuickClearEnabled = false
    private var onQuickClearListener: (() -> Unit)? = null
    private var buttonAction: (() -> Unit)? = null

    /**
     * Text shown while no value is set (see [setNewValue]).
     */
    fun setDefaultValue(defaultValue: String) {
        this.defaultValue = defaultValue
    }

    fun setQuickClearEnabled(isQuickClearEnabled: Boolean) {
        this.isQuickClearEnabled = isQuickClearEnabled
    }

    /**
     * With quick clear enabled, a long press on a set value clears it and calls [listener].
     */
    fun setOnQuickClearListener(listener: () -> Unit) {
        onQuickClearListener = listener
        // The long-click listener is only installed here, so quick clear does nothing until this
        // is called; it returns false and leaves the event to others when quick clear is off or no
        // value is set.
        setOnLongClickListener {
            if (isQuickClearEnabled && isValueSet) {
                setNewValue(null)
                onQuickClearListener?.invoke()
                true
            } else false
        }
    }

    /**
     * Makes a tap run [action] instead of opening the drop-down.
     */
    fun setAsButton(action: () -> Unit) {
        buttonAction = action
    }

    override fun performClick(): Boolean {
        buttonAction?.let {
            it()
            return true
        }
        return super.performClick()
    }

    /**
     * Shows [value] (or the default value when null) as the single entry of the spinner's
     * ArrayAdapter.
     */
    fun setNewValue(value: String?) {
        @Suppress("UNCHECKED_CAST")
        (adapter as? ArrayAdapter<String>)?.run {
            clear()
            add(value ?: defaultValue ?: "")
            notifyDataSetChanged()
        }
        isValueSet = value != null
    }
}
