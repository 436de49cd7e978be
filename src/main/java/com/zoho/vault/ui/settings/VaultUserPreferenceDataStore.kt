/*
 * Connects the settings screens' preference keys to the vault's own stores. Each get or put
 * matches a key, looked up from string resources on every call, and reads or writes the current
 * session's lock config, the user's preferences, or live system checks. Both accessor properties
 * fetch their object again on every use, so reads and writes follow the session's current zuid.
 * Some boolean keys only mirror system state, and some string keys convert units or codes between
 * the shown value and the stored value. Keys not matched fall to PreferenceDataStore, whose gets
 * return the default and whose puts throw UnsupportedOperationException.
 */
package com.zoho.vault.ui.settings

import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceDataStore
import com.zoho.sdk.vault.preference.LockConfigPref
import com.zoho.sdk.vault.providers.session.SessionManager
import com.zoho.vault.R
import com.zoho.vault.util.SwiftLoginUtil
import com.zoho.vault.util.UserPreference
import com.zoho.vault.util.VaultDelegate
import com.zoho.vault.util.VaultUtil

class VaultUserPreferenceDataStore(
	private val sessionManager: SessionManager
) : PreferenceDataStore()
{
	/**
	 * Read from the session manager again on each access, so this class caches nothing.
	 */
	private val lockConfigPref: LockConfigPref
		get() = sessionManager.lockConfigPreference

	/**
	 * Looked up by the session's zuid on each access, so a change of zuid is picked up on the next
	 * read or write.
	 */
	private val userPreference: UserPreference
		get() = VaultUtil.getUserPreference(sessionManager.zuid)

	override fun getBoolean(key: String, defValue: Boolean): Boolean
	{
		// Each branch compares the key with a string resource looked up at call time, and the
		// first equal branch wins.
		return when (key) {
			VaultDelegate.INSTANCE.getString(R.string.security_preference_lock_on_exit_key) -> {
				lockConfigPref.isLockOnExit
			}

			VaultDelegate.INSTANCE.getString(R.string.security_preference_lock_on_screen_lock_key) -> {
				lockConfigPref.isLockOnScreenLock
			}

			VaultDelegate.INSTANCE.getString(R.string.security_preference_show_unlock_status_key) -> {
				// Reads as on only when the notification channel is enabled and the user's flag is
				// set. putBoolean writes only the flag, so after writing true this can still read
				// false while the channel is off.
				SecurityFragment.isVaultStatusNotificationChannelEnabled(VaultDelegate.INSTANCE) && VaultUtil.getUserPreference(sessionManager.zuid).isShowVaultActiveNotification
			}

			VaultDelegate.INSTANCE.getString(R.string.general_preference_default_show_favorite_secrets_key) -> {
				userPreference.isShowFavoriteSecretsByDefault
			}

			VaultDelegate.INSTANCE.getString(R.string.general_preference_autofill_passwords_key) -> {
				// Below Android O this short-circuits to false without calling VaultUtil.
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && VaultUtil.isAutoFillEnabled()
			}

			VaultDelegate.INSTANCE.getString(R.string.general_preference_legacy_autofill_passwords_key) -> {
				VaultUtil.isLegacyAutoFillEnabled()
			}

			VaultDelegate.INSTANCE.getString(R.string.legacy_autofill_preference_enable_accessibility_service_key) -> {
				VaultUtil.isLegacyAutoFillEnabled()
			}

			VaultDelegate.INSTANCE.getString(R.string.legacy_autofill_preference_display_over_other_apps_key) -> {
				VaultUtil.isDrawOverOtherAppsEnabled()
			}

			VaultDelegate.INSTANCE.getString(R.string.general_preference_accessibility_and_draw_over_permissions_key) -> {
				// On only when both the accessibility-based autofill and the draw-over permission
				// are granted.
				VaultUtil.isLegacyAutoFillEnabled() && VaultUtil.isDrawOverOtherAppsEnabled()
			}

			VaultDelegate.INSTANCE.getString(R.string.general_autofill_preference_support_older_apps_key) -> {
				userPreference.isSupportLegacyApps
			}

			VaultDelegate.INSTANCE.getString(R.string.general_preference_show_password_subtitle_key) -> {
				userPreference.isShowPasswordSubtitle
			}

			else -> {
				// For keys not handled here, PreferenceDataStore's default returns defValue.
				super.getBoolean(key, defValue)
			}
		}
	}

	override fun putBoolean(key: String, value: Boolean)
	{
		when (key)
		{
			VaultDelegate.INSTANCE.getString(R.string.security_preference_lock_on_exit_key) -> {
				lockConfigPref.isLockOnExit = value
			}

			VaultDelegate.INSTANCE.getString(R.string.security_preference_lock_on_screen_lock_key) -> {
				lockConfigPref.isLockOnScreenLock = value
			}

			VaultDelegate.INSTANCE.getString(R.string.security_preference_show_unlock_status_key) -> {
				VaultUtil.getUserPreference(sessionManager.zuid).isShowVaultActiveNotification = value
			}

			VaultDelegate.INSTANCE.getString(R.string.general_preference_default_show_favorite_secrets_key) -> {
				userPreference.isShowFavoriteSecretsByDefault = value
			}

			VaultDelegate.INSTANCE.getString(R.string.general_autofill_preference_support_older_apps_key) -> {
				userPreference.isSupportLegacyApps = value
			}

			// Writes to these keys are dropped here instead of falling to super, whose putBoolean
			// would throw.
			VaultDelegate.INSTANCE.getString(R.string.general_preference_autofill_passwords_key),
			VaultDelegate.INSTANCE.getString(R.string.general_preference_legacy_autofill_passwords_key),
			VaultDelegate.INSTANCE.getString(R.string.legacy_autofill_preference_enable_accessibility_service_key),
			VaultDelegate.INSTANCE.getString(R.string.legacy_autofill_preference_display_over_other_apps_key) -> {
				// These are read from system state; nothing is stored
			}

			VaultDelegate.INSTANCE.getString(R.string.general_preference_show_password_subtitle_key) -> {
				userPreference.isShowPasswordSubtitle = value
			}

			else -> {
				// Keys not handled here reach PreferenceDataStore, which throws
				// UnsupportedOperationException.
				super.putBoolean(key, value)
			}
		}
	}

	override fun getString(key: String, defValue: String?): String? {
		return when (key) {
			// Example: a stored 2,592,000,000 ms gives 2592000000 / 86400000 = "30". The division
			// truncates, so 1.5 days (129,600,000 ms) shows as "1".
			VaultDelegate.INSTANCE.getString(R.string.security_preference_stay_signed_in_key) -> {
				// Stored in milliseconds, shown in days; -1 means no limit
				when (val staySignedInFor = lockConfigPref.staySignedInFor)
				{
					-1L -> -1L
					else -> staySignedInFor / 86400000
				}.toString()
			}
			VaultDelegate.INSTANCE.getString(R.string.security_preference_auto_lock_timeout_key) -> {
				// Returned as the stored number's decimal text, and putString parses it back with
				// toLongOrNull.
				lockConfigPref .autoLockTimeOut .toString()
			}

			VaultDelegate.INSTANCE.getString(R.string.security_preference_clear_clipboard_key) -> {
				lockConfigPref .clearClipboardTimeout .toString()
			}

			VaultDelegate.INSTANCE.getString(R.string.general_preference_ui_mode_key) -> {
				// Converts the AppCompatDelegate night mode into the list's entry value. Any other
				// stored mode throws AssertionError, which propagates out of getString.
				when (userPreference.vaultUiMode) {
					AppCompatDelegate.MODE_NIGHT_NO -> "1"
					AppCompatDelegate.MODE_NIGHT_YES -> "2"
					// Auto-battery and unspecified both show as "3", so the list cannot tell them
					// apart.
					AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY,
					AppCompatDelegate.MODE_NIGHT_UNSPECIFIED -> "3"
					else ->
						throw AssertionError("invalid ui mode in preference, vaultUiMode = ${userPreference.vaultUiMode}")
				}
			}

			else -> {
				super.getString(key, defValue)
			}
		}
	}

	override fun putString(key: String, value: String?) {
		when (key) {
			VaultDelegate.INSTANCE.getString(R.string.security_preference_stay_signed_in_key) -> {
				// Null or non-numeric input is ignored and the old value stays. Days convert back
				// to ms, e.g. 30 becomes 30 * 86,400,000 = 2,592,000,000, while -1 is kept as it
				// is.
				value?.toLongOrNull()?.let {
					lockConfigPref .staySignedInFor = when (it) {
						-1L -> {
							-1L
						}
						else -> it * 24 * 60 * 60 * 1000
					}
				}
			}

			VaultDelegate.INSTANCE.getString(R.string.security_preference_auto_lock_timeout_key) -> {
				// Passes the sessionManager along with the parsed value; non-numeric text is
				// ignored.
				value?.toLongOrNull()?.let { lockConfigPref .setAutoLockTimeOut(it, sessionManager) }
			}

			VaultDelegate.INSTANCE.getString(R.string.security_preference_clear_clipboard_key) -> {
				value?.toLongOrNull()?.let { lockConfigPref .clearClipboardTimeout = it }
			}

			VaultDelegate.INSTANCE.getString(R.string.general_preference_ui_mode_key) -> {
				// The parsed number is stored directly as the mode, with no conversion back from
				// "1", "2" or "3". With AppCompatDelegate's constants these equal MODE_NIGHT_NO,
				// MODE_NIGHT_YES and MODE_NIGHT_AUTO_BATTERY.
				value?.toIntOrNull()?.let { userPreference.vaultUiMode = it }
			}

			else -> {
				super.putString(key, value)
			}
		}
	}

	override fun getInt(key: String, defValue: Int): Int {
		return when (key) {
			VaultDelegate.INSTANCE.getString(R.string.security_preference_swift_login_modes_key) -> {
				// The list preference receives the mode's ordinal, so the enum's declaration order
				// decides which entry is checked.
				SwiftLoginUtil.getCurrentSwiftLoginMode(sessionManager.zuid).ordinal
			}

			else -> {
				super.getInt(key, defValue)
			}
		}
	}

	override fun putInt(key: String, value: Int) {
		when (key) {
			VaultDelegate.INSTANCE.getString(R.string.security_preference_swift_login_modes_key) -> {

			}

			else -> {
				super.getInt(key, value)
			}
		}
	}
}
