/*
 * A preference dialog that lets the user pick one authentication mode from radio buttons. onCreate
 * copies the offered modes and the stored mode ordinal from the owning SwiftLoginPreference.
 * Binding then builds one radio button per mode and keeps a description line in step with the
 * selection. When the dialog closes, it hands the checked button id and whether the positive
 * button was pressed back to that preference, which decides what to do with them.
 */
package com.zoho.vault.ui.settings

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.res.ResourcesCompat
import androidx.preference.PreferenceDialogFragmentCompat
import com.zoho.authentication.util.AuthenticationMode
import com.zoho.sdk.vault.extensions.dpInPx
import com.zoho.vault.R
import com.zoho.vault.extension.description
import com.zoho.vault.extension.javaName
import com.zoho.vault.extension.getThemeTextColor

class SwiftLoginDialog : PreferenceDialogFragmentCompat() {


    private var mAuthenticationModes : List<AuthenticationMode> = ArrayList()
    /**
     * Stays -1 until onCreate copies the persisted ordinal. onBindDialogView indexes
     * AuthenticationMode.values() with it, so onCreate must run first.
     */
    private var mValue = -1
    private var mLoginModes : RadioGroup? = null

    companion object {
        /**
         * PreferenceDialogFragmentCompat reads the "key" argument to find the preference this
         * dialog edits.
         */
        fun newInstance(key : String) : SwiftLoginDialog {
            val dialog = SwiftLoginDialog()
            val arguments = Bundle(1)
            arguments.putString("key", key)
            dialog.arguments = arguments
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The snapshot is taken once per fragment instance, so later changes to the supported
        // modes are not seen until the dialog is recreated.
        getSwiftLoginPreference().run {
            this@SwiftLoginDialog.mAuthenticationModes = mAuthenticationModes
            this@SwiftLoginDialog.mValue = mValue
        }
    }

    private fun getSwiftLoginPreference() = preference as SwiftLoginPreference

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)
        mLoginModes = view.findViewById(R.id.swiftLoginModes)
        val mLoginModeDescription = view.findViewById<TextView>(R.id.swiftLoginModeDescription)
        mLoginModeDescription?.text = AuthenticationMode.values()[mValue].description

        mAuthenticationModes.forEach { mode ->
            AppCompatRadioButton(context).apply {
                // Using the ordinal as the view id lets checkedRadioButtonId, and the checkedId in
                // the listener below, index AuthenticationMode.values() directly.
                id = mode.ordinal
                setTextColor(context.getThemeTextColor())
                buttonTintList =
                        ResourcesCompat.getColorStateList(resources, R.color.radio_button_color, context.theme)
                text = mode.javaName
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
                setPadding(10.dpInPx, 10.dpInPx, 10.dpInPx, 10.dpInPx)
                // Pre-selects the stored mode. If the stored ordinal is not among the offered
                // modes, no button starts checked.
                if (mode.ordinal == mValue) isChecked = true
            }.also { mLoginModes?.addView(it) }
        }

        mLoginModes?.setOnCheckedChangeListener { group, checkedId ->
            mLoginModeDescription?.text = AuthenticationMode.values()[checkedId].description
        }
    }

    override fun onDialogClosed(positiveResult : Boolean) {
        // RadioGroup reports -1 when nothing is checked, and the preference maps -1 to its default
        // value.
        getSwiftLoginPreference().onDialogDismiss(mLoginModes?.checkedRadioButtonId, positiveResult)
    }

}
