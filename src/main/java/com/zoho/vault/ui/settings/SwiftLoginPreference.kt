/*
 * A preference row with a swift login switch and a dialog for choosing an authentication mode. The
 * switch shows whether swift login is configured for the current user. The chosen mode is stored
 * as an AuthenticationMode ordinal. SwiftLoginDialog reads mAuthenticationModes and mValue from
 * here and reports back through onDialogDismiss, which only forwards the choice to the change
 * listener. setValue persists an ordinal and refreshes the summary. The switch listener is kept in
 * a field because the switch view only exists after binding.
 */
package com.zoho.vault.ui.settings

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import androidx.preference.DialogPreference
import androidx.preference.PreferenceViewHolder
import com.zoho.authentication.util.AuthenticationMode
import com.zoho.vault.R
import com.zoho.vault.extension.javaName
import com.zoho.vault.util.SwiftLoginUtil
import com.zoho.vault.util.VaultDelegate
import com.zoho.vault.util.VaultUtil

class SwiftLoginPreference : DialogPreference {

    companion object {
        val DEFAULT_VALUE = AuthenticationMode.NO_SECONDARY_AUTH_MODE_SELECTED.ordinal
    }

    private var swiftLoginSwitch: SwitchCompat? = null
    private var swiftLoginSwitchListener: CompoundButton.OnCheckedChangeListener? = null

    // Fingerprint is hidden when biometrics is available
    val mAuthenticationModes: List<AuthenticationMode>
        get() = SwiftLoginUtil.getSupportedAuthModes()
                .apply { sortBy(AuthenticationMode::ordinal) }
                .let { modes ->
                    modes.filter {
                        // Example: sorted [FINGERPRINT, BIOMETRICS] keeps only BIOMETRICS, while
                        // [FINGERPRINT] alone keeps FINGERPRINT.
                        it != AuthenticationMode.FINGERPRINT || !modes.contains(AuthenticationMode.BIOMETRICS)
                    }
                }
    /**
     * Falls back to DEFAULT_VALUE when nothing has been persisted.
     */
    val mValue
        get() = getPersistedInt(DEFAULT_VALUE)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun getDialogTitle(): CharSequence {
        return context.getString(R.string.security_preference_swift_login_modes_title)
    }

    override fun getDialogLayoutResource(): Int {
        return R.layout.preference_swift_login
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        swiftLoginSwitch = holder.findViewById(R.id.swiftSwitch) as? SwitchCompat
        // Requires getCurrentUserZuid to be non-null at bind time, or the !! throws.
        swiftLoginSwitch?.isChecked = SwiftLoginUtil.isSwiftLoginConfigured(VaultUtil.getCurrentUserZuid()!!)
        // Reattaches the stored listener because each bind may provide a different switch view.
        swiftLoginSwitch?.setOnCheckedChangeListener(swiftLoginSwitchListener)
    }

    /**
     * Runs the same click path as a tap on the row, which opens the dialog.
     */
    fun show() {
        onClick()
    }

    fun onDialogDismiss(result: Int?, isPositiveResult : Boolean) {
        var selectedResult = result
        // Maps the dialog's -1 (nothing checked) to DEFAULT_VALUE. A null result passes through
        // unchanged.
        if (selectedResult == -1)
            selectedResult = DEFAULT_VALUE
        // Nothing is persisted here. A negative result is dropped, and otherwise the listener
        // decides whether to store the value.
        if (isPositiveResult)
            (onPreferenceChangeListener)?.onPreferenceChange(this, selectedResult)
    }

    fun setValue(value: Int) {
        // The summary changes only when persistInt reports that the value was written.
        if (persistInt(value))
            updateSummary(value)
    }

    fun getValue(): Int {
        // Reads the PreferenceDataStore directly rather than through getPersistedInt, and returns
        // DEFAULT_VALUE when no data store is set.
        return preferenceManager?.preferenceDataStore?.getInt(key, DEFAULT_VALUE) ?: DEFAULT_VALUE
    }

    fun initSummary() {
        updateSummary(getValue())
    }

    private fun updateSummary(authModeOrdinal : Int) {
        // Example: DEFAULT_VALUE shows only the summary string, while any other ordinal appends a
        // blank line and that mode's javaName.
        summary = if (authModeOrdinal == DEFAULT_VALUE)
            VaultDelegate.INSTANCE.getString(R.string.security_preference_swift_login_summary)
        else
            "${VaultDelegate.INSTANCE.getString(R.string.security_preference_swift_login_summary)}" +
                    "\n\n${AuthenticationMode.values()[authModeOrdinal].javaName}"
    }

    /**
     * Also stores the listener, so a switch bound later in onBindViewHolder receives it.
     */
    fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        swiftLoginSwitch?.setOnCheckedChangeListener(listener)
        swiftLoginSwitchListener = listener
    }

    fun setSwitchChecked(value: Boolean) {
        // Has no effect before the row is first bound, because the switch is still null.
        swiftLoginSwitch?.isChecked = value
    }

}
