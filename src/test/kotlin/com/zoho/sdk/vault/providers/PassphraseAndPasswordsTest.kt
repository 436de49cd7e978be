package com.zoho.sdk.vault.providers

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.test.core.app.ApplicationProvider
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.accounts.zohoaccounts.IAMTokenCallback
import com.zoho.sdk.vault.SdkTestSupport
import com.zoho.sdk.vault.SdkTestSupport.await
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.db.HistoricSecretDatum
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.model.CipherKeyType
import com.zoho.sdk.vault.model.SecureData
import com.zoho.sdk.vault.model.SecretAttributes
import com.zoho.sdk.vault.ui.AddSecretViewModel
import com.zoho.sdk.vault.ui.SecretsViewModel
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.sdk.vault.util.Vault
import com.zoho.vault.stubs.server.VaultStandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A new user of the sign-in stand-in signs up to the vault on the replacement server through the
 * app's own providers, unlocks with the passphrase, and keeps passwords there.
 * One sign-up is shared by all steps (each PBKDF2 of 310000 rounds takes seconds in the script engine).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PassphraseAndPasswordsTest {

    private lateinit var vault: Vault

    @Before
    fun setUp() {
        VaultStandInServer.start(18765)
        val app = ApplicationProvider.getApplicationContext<Application>()
        SdkTestSupport.initialize(app)
        val iamSdk = IAMOAuth2SDK.getInstance(app)
        val token = await<IAMToken> { done ->
            iamSdk.presentSignUpScreen(app, object : IAMTokenCallback() {
                override fun onTokenFetchInitiated() {}
                override fun onTokenFetchComplete(iamToken: IAMToken) = done(iamToken)
                override fun onTokenFetchFailed(iamErrorCode: IAMErrorCodes) = throw AssertionError(iamErrorCode.toString())
            })
        }
        vault = Vault.getVault(iamSdk.getCurrentUser()!!.zuid.toLong())
        assertEquals(iamSdk.getCurrentUser()!!.zuid, token.zuid)
    }

    @After
    fun tearDown() = VaultStandInServer.stopRunning()

    private fun <T> LiveData<ApiResponse<T>>.result(): ApiResponse<T> = await { done -> observeForever { done(it) } }

    private fun unlock(passphrase: String): Pair<VaultResponseException, Boolean?>? = await { done ->
        vault.loginProvider.validatePassphrase(passphrase, UnlockMode.ManualUnlock, false, true,
            { done(null) }, { exception, isWrong -> done(exception to isWrong) })
    }

    @Test
    fun signUpUnlockAndKeepPasswords() {
        val loginProvider = vault.loginProvider
        val passphrase = "Tr0ub4dor&3-correct-horse"
        val created = loginProvider.createPassphrase(passphrase).result()
        assertTrue(created.toString(), created is ApiSuccessResponse)

        val refused = unlock("not-the-passphrase")
        assertEquals(refused.toString(), true, refused?.second)
        assertEquals(null, unlock(passphrase))
        assertTrue(loginProvider.isVaultOpen)

        // Add a password the way the add screen does (AddSecretViewModel, quick add of a web password)
        // (the add screen first observes the policy fetch, which stores the default policy)
        assertTrue(vault.passwordPolicyProvider.fetchPasswordPolicy().result() is ApiSuccessResponse)
        val addViewModel = AddSecretViewModel(vault, null, true)
        val secret = addViewModel.getFreshSecret("Example mail", null, "https://mail.example.com").first()
        secret.secretFields!!.forEach { field ->
            when (field.fieldName) {
                "username" -> field.secureData?.newValue = "alice@example.com"
                "password" -> field.secureData?.newValue = "s3cret-Pa55"
            }
        }
        addViewModel.addSecret(null)
        val added = await<ApiResponse<SecretInfo>> { done -> addViewModel.addSecretResult.observe(owner) { if (it != null) done(it) } }
        assertTrue(added.toString(), added is ApiSuccessResponse)
        val secretId = (added as ApiSuccessResponse).data.id
        val secretProvider = vault.secretProvider
        assertTrue(onWorker { secretProvider.vaultDb.secrets().availableSecretIds() }.contains(secretId))

        // Listed back from the server into an emptied local store, as the passwords list does
        onWorker { secretProvider.vaultDb.secrets().deleteByIds(listOf(secretId)) }
        assertFalse(onWorker { secretProvider.vaultDb.secrets().availableSecretIds() }.contains(secretId))
        val secretsViewModel = SecretsViewModel(secretProvider, vault.chamberProvider)
        secretsViewModel.showSecrets(SecretAttributes())
        val names = await<List<String>> { done ->
            secretsViewModel.entities.observeForever { list -> if (list.isNotEmpty()) done(list.map { it.name }) }
        }
        assertEquals(listOf("Example mail"), names)
        assertTrue(onWorker { secretProvider.vaultDb.secrets().availableSecretIds() }.contains(secretId))

        // Trash and restore
        assertTrue(secretProvider.moveToTrash(listOf(secretId)).result() is ApiSuccessResponse)
        assertTrue(secretProvider.restoreFromTrash(listOf(secretId)).result() is ApiSuccessResponse)
    }

    @Test
    fun deletingHistoryBySecretIdsKeepsRowsAtTheDefaultTime() {
        val db = vault.secretProvider.vaultDb
        val value = SecureData("old-password", CipherKeyType.PASSPHRASE_BASED_KEY)
        val deleted = onWorker {
            db.secrets().insert(Secret(secretId = 7))
            db.historicSecretData().insertAll(listOf(
                HistoricSecretDatum(1, "password", 7, 100, value),
                HistoricSecretDatum(2, "password", 7, 200, value, lastModifiedTime = 5)))
            db.historicSecretData().deleteBySecretIds(listOf(7L))
        }
        // Only the row with a real time goes; the one left at the default -1 is kept, as the DAO says
        assertEquals(1, deleted)
    }

    private val owner = object : LifecycleOwner {
        override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
    }

    private fun <T> LiveData<T>.first(): T = await { done -> observeForever { if (it != null) done(it) } }

    /** Room refuses queries on the main thread, so they run on a worker as in the app. */
    private fun <T> onWorker(query: () -> T): T {
        var value: Result<T>? = null
        Thread { value = runCatching(query) }.apply { start(); join() }
        return value!!.getOrThrow()
    }
}
