/*
 * Passphrase unlock screen that also serves credential-provider requests. onCreate checks whether
 * the launching intent is a proper begin-credentials request. If it is, a successful unlock
 * continues that request instead of the usual redirect. The repository and data source are built
 * lazily and cached per user. onUserSwitched drops both caches, so the next access rebuilds them
 * for the new zuid.
 */
package com.zoho.vault.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zoho.credentialprovider.core.data.ICredentialsDataSource
import com.zoho.credentialprovider.feature.data.ICredentialsRepository
import com.zoho.credentialprovider.feature.ui.IUnlockToBeginCredentialsRequestActivity
import com.zoho.sdk.vault.db.Passkey
import com.zoho.sdk.vault.db.Secret
import com.zoho.vault.autofill.credentialprovider.VaultCredentialRepository
import com.zoho.vault.autofill.credentialprovider.viewmodel.VaultCredentialViewModel
import com.zoho.vault.util.VaultDelegate
import com.zoho.vault.util.VaultUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class CredentialUnlockActivity :
    PassphraseReValidationActivity(),
    IUnlockToBeginCredentialsRequestActivity<Passkey, Secret, Secret, Secret> {

    companion object {
        /**
         * Builds the base screen's intent and copies its extras onto an intent aimed at this
         * class, so the base class still finds its zuid and other extras.
         */
        fun getIntent(context: Context, zuid: Long): Intent {
            val existingIntent = PassphraseReValidationActivity.getIntent(context, zuid)
            val newIntent = Intent(context, CredentialUnlockActivity::class.java)
            newIntent.putExtras(existingIntent)
            return newIntent
        }
    }

    /**
     * Cached data-source view model. It is null until first read and set back to null on user
     * switch.
     */
    private var _vaultCredentialsDataSourceViewModel: VaultCredentialViewModel? = null

    private var _credentialsRepository:
            ICredentialsRepository<Passkey, Secret, Secret, Secret>? = null

    override val credentialsRepository:
            ICredentialsRepository<Passkey, Secret, Secret, Secret>
        get() {
            if (_credentialsRepository == null) {
                // Blocks the calling thread until the signed-in users are read on the IO
                // dispatcher. This happens only on the first access after creation or after a user
                // switch.
                val dataSource = runBlocking(Dispatchers.IO) {
                    VaultDelegate.INSTANCE.signedInUserProvider.signedInUsers
                }
                _credentialsRepository = VaultCredentialRepository(dataSource)
            }
            // Cannot be null here, because the branch above assigns the field when it was empty.
            return _credentialsRepository!!
        }

    /**
     * The data source of this screen's user, made on first access and cached until a user switch.
     */
    override val credentialsDataSource: ICredentialsDataSource<Passkey, Secret, Secret, Secret>
        get() = _vaultCredentialsDataSourceViewModel ?: VaultCredentialViewModel(
            VaultUtil.getVaultCredentialDataSource(vault.secretProvider)
        ).also { _vaultCredentialsDataSourceViewModel = it }

    /**
     * Stays false until onCreate runs, so a redirect before then falls through to the default
     * behaviour.
     */
    private var isUnlockForCredentialProvider = false

    /**
     * This screen is itself the unlock: the user counts as authenticated once the passphrase has
     * opened the vault for access.
     */
    override suspend fun authenticate(isReAuthenticationNeeded: Boolean): Boolean =
        vault.sessionManager.isVaultOpenForAccess()

    override fun onUserSwitched(newZuid: Long): Boolean {
        super.onUserSwitched(newZuid)
        // Both caches belong to the previous user. Clearing them makes the next getter call
        // rebuild against the new user's data.
        _vaultCredentialsDataSourceViewModel = null
        _credentialsRepository = null
        return true
    }

    /**
     * When unlocking for a credential provider request, continues processing the pending
     * credential request after successful authentication; otherwise uses the default redirection.
     */
    override fun redirectAfterAuthentication(animDelay: Long) {
        if (isUnlockForCredentialProvider) {
            // Runs on the main dispatcher in a new scope not tied to the activity's lifecycle. It
            // passes the current zuid as a string along with the launching intent.
            CoroutineScope(Dispatchers.Main).launch {
                processGetCredentialRequestAfterUnlock(zuid.toString(), intent)
            }
        } else {
            super.redirectAfterAuthentication(animDelay)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run after super.onCreate, which sets up the screen, and before any authentication
        // result can reach redirectAfterAuthentication.
        isUnlockForCredentialProvider = isProperBeginCredentialsRequest(intent)
    }
}
