package com.zoho.vault.views

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText

/**
 * The app's text field inside a TextInputLayout. Read-only behaviour, masking and multi-line
 * display are applied through the extensions in Views.kt and KotlinExtension.kt.
 */
open class ZVTextInputEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.editTextStyle
) : TextInputEditText(context, attrs, defStyleAttr)
