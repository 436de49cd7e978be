package com.zoho.vault.ui.signup

import android.text.InputType
import android.widget.EditText

/**
 * Sets a web password input type on this [EditText] so the text is shown as stars,
 * also in landscape.
 */
fun EditText.showPasswordsAsStarsEvenInLandscape() {
    // Replaces any previous input type flags rather than adding to them.
    inputType = InputType.TYPE_CLASS_TEXT or
            InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
}
