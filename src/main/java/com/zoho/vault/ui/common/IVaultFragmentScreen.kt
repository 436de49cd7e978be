/*
 * Lets a fragment that uses the Vault SDK follow the vault state of one user and move to another
 * user. onCreate registers the screen for the current zuid, keeps the returned Closeable and
 * observes the returned flow as LiveData, passing each VaultState to handleVaultState.
 * onUserSwitched undoes that registration and observer, sets the new user id, registers again for
 * the new zuid and reapplies the theme. onActivityResult starts such a switch when request 1232
 * comes back with RESULT_OK.
 */
package com.zoho.vault.ui.common

import com.zoho.vault.ui.common.VaultAppScreen.Companion.getZuid
import com.zoho.vault.ui.common.VaultAppScreen.Companion.getZuidOrNull
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.zoho.sdk.vault.model.VaultState
import com.zoho.sdk.vault.util.Vault
import com.zoho.vault.util.UserPreference
import com.zoho.vault.util.VaultDelegate
import com.zoho.vault.util.VaultUtil
import java.io.Closeable

/**
 * This interface should be implemented by those Fragments which are using the
 * Vault SDK and needs to adapt to changes such as account switching, geo range refresh.
 */
interface IVaultFragmentScreen : VaultAppScreen, ScreenWithLogoutImpl, FragmentLifeCycleAndStates {

    /**
     * Null until onCreate runs, then replaced on each user switch, so it always holds the flow of
     * the latest registration.
     */
    var vaultStateLiveData: LiveData<VaultState>?

    var registerClosable: Closeable?

    val zuidFromArguments: Long
        get() = requireArguments().getZuidOrNull()
            ?: throw IllegalStateException("ZUID_EXTRA not found in the arguments")

    /**
     * Read again from zuid on every access, so after setNewUserId it gives the new user's
     * preference.
     */
    val userPreference: UserPreference
        get() = VaultUtil.getUserPreference(zuid)

    /**
     * Also resolved from zuid on every read, so it follows a user switch with no extra step.
     */
    val vault: Vault
        get() = Vault.getVault(zuid)

    override val canShowVaultUI: Boolean
        get() = true

    override fun getScreenTitle(): String? =
        null

    /**
     * True if the parent fragment or the host activity reports a lite screen; otherwise falls back
     * to the inherited default.
     */
    override fun isLiteScreen(): Boolean =
        (getParentFragment() as? VaultAppScreen)?.isLiteScreen() == true
            || (requireActivity() as? VaultAppScreen)?.isLiteScreen() == true
            || super.isLiteScreen()

    fun onCreate(savedInstanceState: Bundle?) {
        val pair = registerAsActiveVaultScreen(vault.zuid)
        registerClosable = pair.second
        vaultStateLiveData = pair.first.asLiveData()
        // The screen is the lifecycle owner, so updates stop when it is destroyed.
        vaultStateLiveData?.observe(this) {
            handleVaultState(it)
        }
    }

    fun onResume() {
        vault.sessionManager.notifyUserActiveIfInForeground("onResume Fragment $fragmentName")
    }

    fun setAppTheme() {
        (requireActivity() as? VaultBaseActivity)?.setAppTheme() ?: VaultDelegate.INSTANCE.setUiMode(
            VaultUtil.getUserPreference(zuid).vaultUiMode
        )
    }

    override fun onUserSwitched(newZuid: Long): Boolean {
        // The old registration and observer are dropped first, so the old user's state no longer
        // reaches handleVaultState once the new one starts.
        registerClosable?.close()
        vaultStateLiveData?.removeObservers(this)
        setNewUserId(newZuid)
        val pair = registerAsActiveVaultScreen(newZuid)
        registerClosable = pair.second
        vaultStateLiveData = pair.first.asLiveData()
        vaultStateLiveData?.observe(this) {
            handleVaultState(it)
        }
        setAppTheme()
        return super.onUserSwitched(newZuid)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1232) {
            if (resultCode == Activity.RESULT_OK) {
                // The !! throws if an OK result comes with no Intent.
                val newUserId = data!!.getZuid()
                // Passes both the current and the new zuid; onUserSwitched runs only through the
                // callback.
                switchUser(requireContext(), zuid, newUserId, false) { onUserSwitched(newUserId) }
            }
        }
    }
}
