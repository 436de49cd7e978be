/*
 * Keeps every action view it has shown or hidden in an insertion-ordered set. After each change it
 * sets the edit text's end padding to the summed width and start and end margins of the views
 * still visible.
 */
package com.zoho.vault.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.google.android.material.textfield.TextInputLayout

/**
 * A TextInputLayout that can carry several action icons (copy, reveal, scan, remove...) at its end.
 * The field's end padding follows the icons that are visible, so text never runs under them.
 */
open class MultiDrawableTextInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.textInputStyle
) : TextInputLayout(context, attrs, defStyleAttr) {

    private val actionViews = LinkedHashSet<View>()

    fun showAndUpdateMargins(view: View) {
        view.visibility = View.VISIBLE
        actionViews.add(view)
        updateEndPadding()
    }

    fun hideAndUpdateMargins(view: View) {
        view.visibility = View.GONE
        actionViews.add(view)
        updateEndPadding()
    }

    private fun updateEndPadding() {
        val edit = editText ?: return
        // Before the first layout a view's width is 0, so the layout-param width is used instead;
        // negative values such as wrap_content count as 0. A 48px icon with 4px margins on each
        // side adds 56px.
        val visibleWidth = actionViews.filter { it.visibility == View.VISIBLE }.sumOf { action ->
            val width = if (action.width > 0) action.width else action.layoutParams?.width?.takeIf { it > 0 } ?: 0
            val margins = (action.layoutParams as? ViewGroup.MarginLayoutParams)?.let { it.marginStart + it.marginEnd } ?: 0
            width + margins
        }
        edit.setPaddingRelative(edit.paddingStart, edit.paddingTop, visibleWidth, edit.paddingBottom)
    }
}
