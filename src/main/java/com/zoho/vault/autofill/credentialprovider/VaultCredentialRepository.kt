/*
 * Adapts the vault to a credential-provider repository for a fixed list of signed-in users. It
 * publishes the intent actions and a shared request-code counter. It also builds one data source
 * per usable vault on first access. Entries for passwords and passkeys get the vault logo and the
 * item's own name, and create-credential entries use the user's last sign-in time.
 */
package com.zoho.vault.autofill.credentialprovider

import android.content.Context
import android.graphics.drawable.Icon
import com.zoho.credentialprovider.core.data.ICredentialsDataSource
import com.zoho.credentialprovider.feature.data.ICredentialsRepository
import com.zoho.sdk.vault.db.Passkey
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.model.VaultState
import com.zoho.sdk.vault.util.Vault
import com.zoho.vault.R
import com.zoho.vault.db.SignedInUser
import com.zoho.vault.util.VaultDelegate
import java.time.Instant
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.runBlocking

class VaultCredentialRepository(
    private val signedInUsers: List<SignedInUser>,
) : ICredentialsRepository<Passkey, Secret, Secret, Secret> {

    override val applicationContext: Context
        get() = VaultDelegate.INSTANCE

    /**
     * Starts at zero; being atomic, callers on different threads can draw request codes from it
     * without clashes.
     */
    override val requestCode = AtomicInteger()
    override val getPasskeyIntentAction = "com.zoho.vault.credential_provider.GET_PASSKEY"
    override val getPasswordIntentAction = "com.zoho.vault.credential_provider.GET_PASSWORD"
    override val createPasskeyIntentAction = "com.zoho.vault.credential_provider.CREATE_PASSKEY"
    override val createPasswordIntentAction = "com.zoho.vault.credential_provider.CREATE_PASSWORD"

    // One data source per signed-in account whose vault is open, locking or locked
    override val credentialsDataSourceOfAllAccounts: List<ICredentialsDataSource<Passkey, Secret, Secret, Secret>> by lazy {
        // The lazy block runs once, so this blocks the first reader until every user's vault is
        // fetched, and later vault state changes are not picked up.
        runBlocking {
            signedInUsers.mapNotNull { user ->
                val vault = Vault.getVaultSuspended(user.zuid)
                // Reads the current state once as a snapshot rather than collecting the flow.
                val state = vault.sessionManager.vaultStateFlow.value
                when (state) {
                    is VaultState.OpenState, is VaultState.LockingInProgress, is VaultState.Locked -> {
                        VaultCredentialDataSource(vault.secretProvider)
                    }
                    else -> null
                }
            }
        }
    }

    /**
     * A non-numeric accountId parses to null, which matches no user, so the result is null; "42"
     * matches the user whose zuid is 42.
     */
    override fun getLastUsedTimeForCreateCredential(accountId: String): Instant? {
        return signedInUsers.find {
            it.zuid == accountId.toLongOrNull()
        }?.let {
            // lastSignedInTime is read as epoch milliseconds.
            Instant.ofEpochMilli(it.lastSignedInTime)
        }
    }

    override fun getCreateCredentialDescription(accountId: String, accountName: String): CharSequence {
        return applicationContext.getString(R.string.create_credential_description, accountName)
    }

    /**
     * The passkey argument is ignored; every entry gets the same icon.
     */
    override fun getPublicKeyCredentialEntryIcon(passkey: Passkey): Icon {
        return Icon.createWithResource(applicationContext, R.drawable.ic_vault_logo)
    }

    override fun getPublicKeyCredentialEntryDisplayName(passkey: Passkey): CharSequence {
        return passkey.displayName
    }

    override fun getPasswordCredentialEntryIcon(password: Secret): Icon {
        return Icon.createWithResource(applicationContext, R.drawable.ic_vault_logo)

    }

    override fun getPasswordCredentialEntryDisplayName(password: Secret): CharSequence {
        return password.name
    }

    companion object
}
