/*
 * Sets horizontal orientation and end, vertically centred gravity in init, which runs after the
 * XML attributes are applied and so overrides them.
 */
package com.zoho.vault.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout

/**
 * A horizontal row holding a field's action icons.
 */
open class DrawablesLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL or Gravity.END
    }
}
