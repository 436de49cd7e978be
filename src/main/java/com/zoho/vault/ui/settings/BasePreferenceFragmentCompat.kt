/*
 * Builds the common base for the app's settings screens on PreferenceFragmentCompat. It draws 1dp
 * dividers, sets the toolbar title from getScreenTitle, and keeps each ListPreference summary
 * equal to its selected entry. SwiftLoginPreference dialogs open in a SwiftLoginDialog rather than
 * the default preference dialog. The host context must implement ToolbarCallback: onAttach stores
 * it and onViewCreated uses it. The zuid comes from the arguments until setNewUserId stores a
 * nonzero override. The onCreate, onResume and onActivityResult callbacks run the
 * PreferenceFragmentCompat version first and then the IVaultFragmentScreen version.
 */
package com.zoho.vault.ui.settings

import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

import com.zoho.sdk.vault.extensions.dpInPx
import com.zoho.sdk.vault.model.VaultState
import com.zoho.vault.R
import com.zoho.vault.interfaces.BaseScreenLite
import com.zoho.vault.interfaces.ToolbarCallback
import com.zoho.vault.ui.common.IVaultFragmentScreen
import com.zoho.vault.ui.common.ScreenWithAlertsImpl
import com.zoho.vault.ui.common.VaultAppScreen

import java.io.Closeable

abstract class BasePreferenceFragmentCompat :
    PreferenceFragmentCompat(), Preference.OnPreferenceChangeListener, IVaultFragmentScreen,
    BaseScreenLite, ScreenWithAlertsImpl {

    private lateinit var toolbarCallback: ToolbarCallback
    override var vaultStateLiveData: LiveData<VaultState>? = null
    override var lastVaultState: VaultState? = null
    override var registerClosable: Closeable? = null
    private var currentScreenZuid = 0L

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host does not implement ToolbarCallback; the
        // lateinit field is read later in onViewCreated.
        toolbarCallback = context as ToolbarCallback
        vault.sessionManager.notifyUserActiveIfInForeground(
            "onAttach PreferenceFragmentCompat ${this.javaClass.simpleName}"
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Handles preference item dividers
        setDivider(ResourcesCompat.getDrawable(
            requireContext().resources, R.color.preference_divider_color, null
        ))


        // The divider height is 1dp, converted to pixels for the current screen density.
        setDividerHeight(1.dpInPx)
        toolbarCallback.setTitle(getScreenTitle().orEmpty())
    }

    /**
     * For a ListPreference, the new value is looked up among its entry values, and the matching
     * entry becomes the summary. For example, with values ["a","b"], entries ["Alpha","Beta"] and
     * newValue "b", the index is 1 and the summary is "Beta". A value that isn't found gives index
     * -1 and changes nothing. Other preference types pass through untouched, and the change is
     * always accepted.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        if (preference is ListPreference) {
            val stringValue = newValue.toString()
            val index = preference.findIndexOfValue(stringValue)

            // Set the summary to reflect the new value.
            if (index >= 0) {
                preference.setValueIndex(index)
                preference.summary = preference.entries[index]
            }
        }
        return true
    }

    protected fun bindValueToPreferenceSummaryWithListener(
        preference: Preference, defaultValue: Any?
    ) {
        // From here on, this fragment handles every later change to the preference.
        preference.onPreferenceChangeListener = this

        if (preference is ListPreference) {
            // This runs the change handler once right away, so the summary shows the default
            // before any user change. A null default becomes the string "null", which matches no
            // value.
            onPreferenceChange(preference, defaultValue.toString())
        } else {
            preference.setDefaultValue(defaultValue.toString())
        }
    }

    protected fun setPreferenceClickListener(
        preference: Preference?, clickListener: Preference.OnPreferenceClickListener
    ) {
        preference?.onPreferenceClickListener = clickListener
    }

    protected fun setPreferenceChangeListener(
        preference: Preference?, changeListener: Preference.OnPreferenceChangeListener
    ) {
        preference?.onPreferenceChangeListener = changeListener
    }

    protected fun removePreferenceChangeListener(preference: Preference?) {
        preference?.onPreferenceChangeListener = null
    }

    /**
     * A stored value of 0 means no override was set, so the zuid read from the arguments is used.
     */
    final override val zuid
        get() = if (currentScreenZuid == 0L) zuidFromArguments else currentScreenZuid

    override fun setNewUserId(newZuid: Long) {
        // A nonzero id makes zuid return this value from now on; passing 0 switches back to the
        // arguments' zuid.
        currentScreenZuid = newZuid
        // When the fragment has no arguments, only the field is updated.
        arguments?.let {
            it.addZuid(newZuid)
        }
    }

    override fun onDisplayPreferenceDialog(preference: Preference) {
        // We check if the previous fragment's dialog is still open.
        val fragment: Fragment? = childFragmentManager.findFragmentByTag(
            SWIFT_LOGIN_FRAGMENT_DIALOG_TAG
        )
        if (fragment != null) {
            // Do nothing if the dialog is already open
            // possible candidates: dialogs opened only by preferencescreen
            // & their previous fragment's dialog is still open
            return
        }

        if (preference is SwiftLoginPreference) {
            val preferenceKey = preference.key
            // The preference key is passed so the dialog knows which preference it edits.
            val dialogFragment = SwiftLoginDialog.newInstance(preferenceKey)
            // The target fragment lets the dialog send its result back to this screen.
            dialogFragment.setTargetFragment(this, 0)
            dialogFragment.show(parentFragmentManager, SWIFT_LOGIN_FRAGMENT_DIALOG_TAG)
        } else {
            super.onDisplayPreferenceDialog(preference)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Both supertypes declare this callback, so each one is called by name.
        super<PreferenceFragmentCompat>.onActivityResult(requestCode, resultCode, data)
        super<IVaultFragmentScreen>.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super<PreferenceFragmentCompat>.onCreate(savedInstanceState)
        super<IVaultFragmentScreen>.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super<PreferenceFragmentCompat>.onResume()
        super<IVaultFragmentScreen>.onResume()
    }

    /**
     * Both supertypes provide a lifecycle, so the fragment's own lifecycle is picked.
     */
    override val lifecycle: Lifecycle
        get() = super<PreferenceFragmentCompat>.lifecycle

    companion object {
        /**
         * This tag finds an already open Swift login dialog, so a second one is not shown.
         */
        private const val SWIFT_LOGIN_FRAGMENT_DIALOG_TAG = "SwiftLoginPreference"
    }

}
