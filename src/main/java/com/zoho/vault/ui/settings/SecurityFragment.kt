/*
 * Builds the security settings screen for one user, identified by zuid, and backs its preferences
 * with a per-user data store. It also keeps the unlock-status notification switch and the
 * swift-login chooser in line with the system's actual state. Turning the unlock-status switch on
 * first checks notification availability. When notifications are blocked, askForPermission sends
 * the user to the runtime prompt or to a system settings page, and one of the two result launchers
 * later checks the switch, sets the stored flag, logs analytics and starts the foreground service.
 * Swift-login state is reloaded on every resume and after results carrying REQUEST_CODE.
 */
package com.zoho.vault.ui.settings

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import com.zoho.authentication.util.AuthenticationMode
import com.zoho.vault.R
import com.zoho.vault.analytics.VaultEvent
import com.zoho.vault.analytics.analytics
import com.zoho.vault.extension.javaName
import com.zoho.vault.extension.toast
import com.zoho.vault.interfaces.SwiftLoginSetupHandler
import com.zoho.vault.service.VaultUnlockedForegroundService
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.util.SwiftLoginUtil
import com.zoho.vault.util.VaultNotificationChannel
import com.zoho.vault.util.VaultUtil

class SecurityFragment : BasePreferenceFragmentCompat(), SwiftLoginSetupHandler {
    companion object {
        /**
         * Shared by enableSwiftLogin and disableSwiftLogin so that onActivityResult can tell their
         * results apart from other activity results.
         */
        private const val REQUEST_CODE = 3007

        fun getInstance(zuid: Long) = with(VaultAppScreen) { SecurityFragment().addZuidToArgument(zuid) }
        /**
         * Returns true when app notifications are on and, from Android O, the vault open-status
         * channel is not set to IMPORTANCE_NONE. In every other case it returns the callback's
         * answer for the channel id, or false when no callback is given. Example: notifications
         * enabled on API 26 with channel importance NONE calls onRequestPermission(channelId).
         */
        fun isVaultStatusNotificationChannelEnabled(
            context: Context,
            onRequestPermission: ((channelId: String?) -> Boolean)? = null
        ): Boolean {
            val notificationManager = NotificationManagerCompat.from(context)
            val channelId = VaultNotificationChannel.VaultOpenStatusChannel.id
            return if (notificationManager.areNotificationsEnabled()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channel = notificationManager.getNotificationChannel(channelId)
                    // Requires the open-status channel to be registered already, since the lookup
                    // result is asserted non-null.
                    val importance = channel!!.importance
                    if (importance == NotificationManager.IMPORTANCE_NONE) {
                        onRequestPermission?.invoke(channelId) ?: false
                    } else true
                } else true
            } else {
                // The channel id is passed even when all app notifications are off, so on Android
                // O and later askForPermission opens that channel's page.
                onRequestPermission?.invoke(channelId) ?: false
            }
        }
    }

    /**
     * Handles the POST_NOTIFICATIONS prompt. On grant it runs the same enable steps as the switch
     * listener, because that listener returned false and left the switch off.
     */
    private val notificationPermissionRequestLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (isGranted) {
            // Permission is granted.
            showUnlockStatusPreference.isChecked = true
            VaultUtil.getUserPreference(zuid).isShowVaultActiveNotification = true
            analytics.addEvent(VaultEvent.VAULT_UNLOCK_STATUS_NOTIFICATION_ENABLED)
            VaultUnlockedForegroundService.start(requireContext().applicationContext, zuid)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            !shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)
        ) {
            // The system prompt can no longer be shown, so the app notification settings page is opened.
            openSetting()
        }
    }

    /**
     * Runs when the user returns from either settings page opened by openSetting. The result code
     * is ignored and notification state is re-read with no callback, so the switch turns on only
     * if the channel is now usable; backing out unchanged leaves it off.
     */
    private val notificationPermissionSettingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // this will called when user come back from the settings. based on the state of notification ensure their permission updated
            if (isVaultStatusNotificationChannelEnabled(requireContext())) {
                showUnlockStatusPreference.isChecked = true
                VaultUtil.getUserPreference(zuid).isShowVaultActiveNotification = true
                analytics.addEvent(VaultEvent.VAULT_UNLOCK_STATUS_NOTIFICATION_ENABLED)
                VaultUnlockedForegroundService.start(requireContext().applicationContext, zuid)
            }
        }

    /**
     * Always returns false, so the switch listener rejects the toggle and only a launcher callback
     * can turn it on. On Tiramisu and later it opens the channel page if the permission is already
     * granted, the app page if a rationale should be shown, and the system prompt otherwise. From
     * O through S it opens the channel page. Below O it does nothing.
     */
    private fun askForPermission(channelId: String?): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    requireContext(), Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                openSetting(channelId)
                false
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                openSetting()
                false
            } else {
                notificationPermissionRequestLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                false
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // we cant reuqest permission form the code, so we have to redirect the user to the settings
            openSetting(channelId)
            false
        } else {
            // no need for the permission
            false
        }
    }

    /**
     * With a channel id it opens that channel's system notification page; with null it opens the
     * app-wide notification page. Both go through notificationPermissionSettingsLauncher so the
     * state is re-checked on return.
     */
    private fun openSetting(channelId: String? = null) {
        val intent = if (channelId != null) {
            Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS").apply {
                putExtra("android.provider.extra.APP_PACKAGE", requireContext().packageName)
                putExtra("android.provider.extra.CHANNEL_ID", channelId)
            }
        } else {
            Intent("android.settings.APP_NOTIFICATION_SETTINGS").apply {
                putExtra("android.provider.extra.APP_PACKAGE", requireContext().packageName)
            }
        }
        notificationPermissionSettingsLauncher.launch(intent)
    }

    override val fragmentName: String
        get() = "SecurityFragment"

    override fun getScreenTitle(): String =
        resources.getString(R.string.preference_security_title)

    /**
     * Each lookup is lazy and asserted non-null, so these are usable only after
     * onCreatePreferences has inflated the XML.
     */
    private val lockOnExitPreference by lazy { findPreference<SwitchPreference>(getString(R.string.security_preference_lock_on_exit_key))!! }
    private val lockOnScreenLockPreference by lazy { findPreference<SwitchPreference>(getString(R.string.security_preference_lock_on_screen_lock_key))!! }
    private val showUnlockStatusPreference by lazy { findPreference<SwitchPreference>(getString(R.string.security_preference_show_unlock_status_key))!! }
    private val autoLockTimeoutPreference by lazy { findPreference<ListPreference>(getString(R.string.security_preference_auto_lock_timeout_key))!! }
    private val swiftLoginModeChooser by lazy { findPreference<SwiftLoginPreference>(getString(R.string.security_preference_swift_login_modes_key))!! }
    private val clearClipboardPreference by lazy { findPreference<ListPreference>(getString(R.string.security_preference_clear_clipboard_key))!! }
    private val staySignedInForPreference by lazy { findPreference<ListPreference>(getString(R.string.security_preference_stay_signed_in_key))!! }

    /**
     * Reads and writes the screen's values through the user's session manager instead of default
     * shared preferences.
     */
    private val vaultUserPreferenceDataStore by lazy { VaultUserPreferenceDataStore(vault.sessionManager) }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Must precede setPreferencesFromResource so that the inflated preferences load their
        // values from this store.
        preferenceManager.preferenceDataStore = vaultUserPreferenceDataStore
        setPreferencesFromResource(R.xml.preference_security, rootKey)

        // Turning lock-on-exit on also turns lock-on-screen-lock on; turning it off leaves the
        // other switch untouched. The change is always accepted.
        lockOnExitPreference.setOnPreferenceChangeListener { _, newValue ->
            if (newValue == true) {
                lockOnScreenLockPreference.isChecked = true
            }
            true
        }

        // Returning false keeps the switch off until a permission or settings result turns it on.
        // Turning the switch off stops the foreground service and is always accepted.
        showUnlockStatusPreference.setOnPreferenceChangeListener { _, newValue ->
            if (newValue == true) {
                // ensure latest notification is there on the phone
                if (isVaultStatusNotificationChannelEnabled(requireContext()) { askForPermission(it) }) {
                    analytics.addEvent(VaultEvent.VAULT_UNLOCK_STATUS_NOTIFICATION_ENABLED)
                    VaultUnlockedForegroundService.start(
                        requireContext().applicationContext, zuid
                    )
                    true
                } else {
                    false
                }
            } else {
                VaultUnlockedForegroundService.stop(
                    requireContext().applicationContext, zuid,
                    "user disabled notification for vault status", false
                )
                analytics.addEvent(VaultEvent.VAULT_UNLOCK_STATUS_NOTIFICATION_DISABLED)
                true
            }
        }

        // The stored value is read from the data store, or null when none is stored, and shown as
        // the summary.
        bindValueToPreferenceSummaryWithListener(autoLockTimeoutPreference,
            preferenceManager.preferenceDataStore!!.getString(
                getString(
                    R.string.security_preference_auto_lock_timeout_key
                ), null
            )
        )

        setPreferenceChangeListener(swiftLoginModeChooser, swiftLoginModeChangeListener)
        swiftLoginModeChooser.initSummary()

        bindValueToPreferenceSummaryWithListener(clearClipboardPreference,
            preferenceManager.preferenceDataStore!!.getString(
                getString(
                    R.string.security_preference_clear_clipboard_key
                ), null
            )
        )
        bindValueToPreferenceSummaryWithListener(staySignedInForPreference,
            preferenceManager.preferenceDataStore!!.getString(
                getString(
                    R.string.security_preference_stay_signed_in_key
                ), null
            )
        )
    }

    /**
     * The switch is cleared now and again in a message posted to the current thread's looper, so
     * it is still off after the click handling finishes. It shows as on only after
     * updateSwiftLoginSettings finds a configured mode.
     */
    private fun setSwiftLogin(isEnable: Boolean) {
        if (isEnable) {
            swiftLoginModeChooser.setSwitchChecked(false)
            Handler().post { swiftLoginModeChooser.setSwitchChecked(false) }
            swiftLoginModeChooser.show()
        } else if (SwiftLoginUtil.getCurrentSwiftLoginMode(zuid) != AuthenticationMode.NO_SECONDARY_AUTH_MODE_SELECTED) {
            disableSwiftLogin(zuid, this, REQUEST_CODE)
        }
    }

    /**
     * Choosing the default placeholder is accepted with no action. Any other value is an index
     * into AuthenticationMode.values(), so 1 selects the second constant, and it starts
     * enableSwiftLogin. The value is accepted before setup completes, and onActivityResult then
     * reloads the real state.
     */
    private val swiftLoginModeChangeListener =
        Preference.OnPreferenceChangeListener { _, newDefaultMode ->
            if (newDefaultMode == SwiftLoginPreference.DEFAULT_VALUE) {
                true
            } else {
                enableSwiftLogin(
                    requireContext(),
                    this,
                    AuthenticationMode.values()[newDefaultMode as Int],
                    REQUEST_CODE
                )
                true
            }
        }

    /**
     * If BIOMETRICS is the saved mode but the device no longer supports it, a toast is shown and
     * the disable flow starts. Otherwise the change listener is removed while the value and switch
     * are reloaded, so setValue does not start enableSwiftLogin, and it is attached again
     * afterwards.
     */
    private fun updateSwiftLoginSettings() {
        val currentMode = SwiftLoginUtil.getCurrentSwiftLoginMode(zuid)
        if (currentMode == AuthenticationMode.BIOMETRICS && !SwiftLoginUtil.getSupportedAuthModes()
                .contains(AuthenticationMode.BIOMETRICS)
        ) {
            val errorMessage =
                getString(R.string.error_unsupported_login_mode, AuthenticationMode.BIOMETRICS.javaName)
            errorMessage.toast()
            setSwiftLogin(false)
        } else {
            removePreferenceChangeListener(swiftLoginModeChooser)
            val preferenceModeValue = vaultUserPreferenceDataStore.getInt(
                getString(R.string.security_preference_swift_login_modes_key),
                SwiftLoginPreference.DEFAULT_VALUE
            )
            swiftLoginModeChooser.setValue(preferenceModeValue)
            // Detaching the checked listener first stops the programmatic setSwitchChecked from
            // running setSwiftLogin.
            swiftLoginModeChooser.setOnCheckedChangeListener(null)
            swiftLoginModeChooser.setSwitchChecked(SwiftLoginUtil.isSwiftLoginConfigured(zuid))
            swiftLoginModeChooser.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    setSwiftLogin(true)
                } else {
                    setSwiftLogin(false)
                }
                // The switch is reset after every user toggle; its shown state comes only from
                // isSwiftLoginConfigured on the next refresh.
                buttonView.isChecked = false
            }
            setPreferenceChangeListener(swiftLoginModeChooser, swiftLoginModeChangeListener)
        }

    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume so that changes made outside this screen, such as biometrics removed
        // from the device, are reflected.
        updateSwiftLoginSettings()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // State is reloaded before the result is handed to onActivityResultOnSwiftLoginSetup;
        // results with other codes go to the superclass.
        if (requestCode == REQUEST_CODE) {
            updateSwiftLoginSettings()
            onActivityResultOnSwiftLoginSetup(resultCode, data)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses a nullable lookup rather than the lazy swiftLoginModeChooser property, which
        // asserts non-null.
        val swiftLoginPreference =
            findPreference<Preference>(getString(R.string.security_preference_swift_login_modes_key))
        removePreferenceChangeListener(swiftLoginPreference)
    }
}
