/*
 * Ties a screen to one account's vault. The zuid comes from the intent until setNewUserId
 * overrides it, and every vault, preference and user lookup goes through that zuid each time it is
 * read. onCreate applies the user's UI mode, registers the screen and observes the vault state
 * flow as LiveData bound to the activity's lifecycle. onResume reports activity, refreshes the
 * signed-in timestamp and may restart a temporarily disabled swift login setup. A user switch
 * closes the old registration and observer before registering for the new zuid, and onDestroy
 * closes whatever registration is left.
 */
package com.zoho.vault.ui.common

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.zoho.sdk.vault.model.VaultState
import com.zoho.sdk.vault.util.Vault
import com.zoho.vault.interfaces.SwiftLoginSetupHandler
import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import com.zoho.vault.ui.common.VaultAppScreen.Companion.getZuid
import com.zoho.vault.ui.common.VaultAppScreen.Companion.getZuidOrNull
import com.zoho.vault.util.SwiftLoginUtil
import com.zoho.vault.util.UserPreference
import com.zoho.vault.util.VaultDelegate
import com.zoho.vault.util.VaultUtil
import java.io.Closeable

/**
 * Base activity of every screen that works on one account's vault (the zuid extra of its intent).
 * It registers itself with that vault's session manager and follows the vault state (lock, lock
 * out, sign up, logout) through [VaultAppScreen.handleVaultState], re-registering when the user
 * is switched.
 */
abstract class VaultBaseActivity : BaseActivity(), VaultAppScreen, ScreenWithLogoutImpl {

    /**
     * Zero means no user was set by setNewUserId, so the zuid is read from the intent.
     */
    private var currentScreenZuid: Long = 0
    /**
     * Handle returned by registerAsActiveVaultScreen; closing it ends the registration, which
     * happens in onDestroy and before re-registering on a user switch.
     */
    private var registerClosable: Closeable? = null
    /**
     * Kept so its observer can be removed on a user switch, leaving only the new user's state
     * observed.
     */
    private var vaultStateLiveData: LiveData<VaultState>? = null
    override var lastVaultState: VaultState? = null

    /**
     * Open so a subclass can supply the zuid some other way; a null here falls back to
     * intent.getZuid in zuid.
     */
    open val zuidOrNullFromIntent: Long?
        get() = intent.getZuidOrNull()

    /**
     * For example, after setNewUserId(42) this returns 42 whatever the intent held at launch;
     * before any such call it reads the intent.
     */
    override val zuid: Long
        get() = if (currentScreenZuid == 0L) {
            zuidOrNullFromIntent ?: intent.getZuid()
        } else currentScreenZuid

    /**
     * Also writes the id into the intent, so a recreated activity picks up the new user.
     */
    override fun setNewUserId(newZuid: Long) {
        currentScreenZuid = newZuid
        intent.addZuid(newZuid)
    }

    /**
     * Looked up on every read, so after a user switch vault, currentUser, currentUserId and
     * userPreference all follow the new zuid.
     */
    val vault: Vault
        get() = Vault.getVault(zuid)

    val currentUser
        get() = vault.currentUser

    val currentUserId: Long
        get() = vault.currentUser.userId

    val userPreference: UserPreference
        get() = VaultUtil.getUserPreference(zuid)

    /**
     * Forwards the zuid, user changes and context to this activity, so a swift login setup started
     * here works on the screen's current user.
     */
    private val swiftLoginSetupHandler = object : SwiftLoginSetupHandler {
        override val zuid: Long
            get() = this@VaultBaseActivity.zuid

        override fun setNewUserId(newZuid: Long) = this@VaultBaseActivity.setNewUserId(newZuid)

        override fun requireContext() = this@VaultBaseActivity
    }

    override val canShowVaultUI: Boolean
        get() = true

    override fun requireActivity(): Activity = this

    public override fun getRootView(): ViewGroup? = null

    /**
     * Applies the UI mode (light, dark, system) chosen by this screen's user.
     */
    open fun setAppTheme() {
        VaultDelegate.INSTANCE.setUiMode(userPreference.vaultUiMode)
    }

    /**
     * The UI mode is set before super.onCreate, ahead of any layout; registration needs the zuid
     * and comes after.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setAppTheme()
        super.onCreate(savedInstanceState)
        registerForVaultState(zuid)
    }

    private fun registerForVaultState(zuid: Long) {
        // The pair holds the vault state flow and the closeable registration; asLiveData with
        // observe(this) delivers states only while the activity is at least started and stops at
        // destroy.
        val pair = registerAsActiveVaultScreen(zuid)
        registerClosable = pair.second
        vaultStateLiveData = pair.first.asLiveData().also { liveData ->
            liveData.observe(this) { handleVaultState(it) }
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume counts as user activity; the label names the concrete screen class.
        vault.sessionManager.notifyUserActiveIfInForeground("onResume Activity ${javaClass.simpleName}")
        // The signed-in timestamp is refreshed only while the vault is unlocked.
        if (vault.vaultState.isVaultOpen) {
            upsertSignedInUserWithTimeStamp(vault.zuid)
        }
        if (isCheckForSwiftLoginReEnableOnActivityResume()) {
            reEnableDisabledSwiftLogin()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closed after the base class has run its own teardown, then dropped so it is not closed
        // twice.
        registerClosable?.close()
        registerClosable = null
    }

    /**
     * Whether onResume offers to turn on again the swift login that was disabled with
     * "try re-enable in next login".
     */
    open fun isCheckForSwiftLoginReEnableOnActivityResume() = true

    /**
     * When swift login was switched off temporarily (for example after the device's biometrics
     * changed) and the vault is open, sets the last mode up again. Returns true when the setup was
     * started, so callers skip other prompts on this resume.
     */
    fun reEnableDisabledSwiftLogin(): Boolean {
        // A locked vault or no stored mode return false and keep the stored mode; a stored mode
        // the device no longer supports is cleared and also gives false.
        if (!vault.vaultState.isVaultOpen) {
            return false
        }
        val lastDisabledMode = SwiftLoginUtil.getLastDisabledSwiftLoginMode(zuid) ?: return false
        if (!SwiftLoginUtil.getSupportedAuthModes().contains(lastDisabledMode)) {
            SwiftLoginUtil.resetLastDisabledSwiftLoginMode(zuid)
            return false
        }
        // The stored mode is cleared before setup starts, so later resumes do not offer it again
        // whatever the outcome; the result arrives in onActivityResult under
        // REQUEST_CODE_RE_ENABLE_SWIFT_LOGIN.
        SwiftLoginUtil.resetLastDisabledSwiftLoginMode(zuid)
        swiftLoginSetupHandler.enableSwiftLogin(this, this, lastDisabledMode, REQUEST_CODE_RE_ENABLE_SWIFT_LOGIN)
        return true
    }

    override fun onUserSwitched(newZuid: Long): Boolean {
        // The old registration must go before re-registering, or the screen would keep reacting
        // to the previous user's state.
        registerClosable?.close()
        // The old LiveData's observer is detached as well, so only the new user's state reaches
        // handleVaultState.
        vaultStateLiveData?.removeObservers(this)
        // The new zuid is set first, so the registration, theme and every vault lookup that follow
        // use the new user.
        setNewUserId(newZuid)
        registerForVaultState(newZuid)
        // The UI mode now follows the new user's preference.
        setAppTheme()
        return super.onUserSwitched(newZuid)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_RE_ENABLE_SWIFT_LOGIN -> swiftLoginSetupHandler.onActivityResultOnSwiftLoginSetup(resultCode, data)
            // 1232 is the passphrase screen started for a result; it hands back the user it
            // opened, which may be another account.
            1232 -> if (resultCode == Activity.RESULT_OK && data?.getZuidOrNull() != null) {
                // Reached only with RESULT_OK and a zuid in the result; the same user needs no
                // switch, while a different one is switched to with onUserSwitched as the
                // callback.
                val newUserId = data.getZuid()
                if (newUserId != zuid) {
                    switchUser(this, zuid, newUserId, false) { onUserSwitched(newUserId) }
                }
            }
        }
    }

    companion object {
        /**
         * Request code of the swift login re-enable setup, matched in onActivityResult.
         */
        const val REQUEST_CODE_RE_ENABLE_SWIFT_LOGIN = 4321
    }
}
