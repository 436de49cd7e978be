/*
 * Handles a passkey creation request by showing either a name-entry bottom sheet for a new passkey
 * or a list of matching credentials that a passkey can be attached to or can replace. It then
 * builds a Passkey and saves it through the credential view model. onCreate restores UI state and
 * starts handleOnCreatePasskeyRequest. onPreparePasskeyAddition registers callbacks on
 * PasskeyOperationHandler and picks which sheet to show. User choices come back through
 * updatePasskey, onCreateNewPasskey and addNewPasskey, which hand work to that handler on the main
 * thread. The chosen name, the personal flag, the update category and whether the name sheet is
 * open are shared across these methods and kept through activity recreation by onSaveInstanceState
 * and onCreate.
 */
package com.zoho.vault.autofill.credentialprovider.ui

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.color.DynamicColors
import com.zoho.credentialprovider.core.data.ICredentialsDataSource
import com.zoho.credentialprovider.core.data.ISiteWithCredentials
import com.zoho.credentialprovider.feature.ui.ICreatePasskeyActivity
import com.zoho.credentialprovider.fido.PublicKeyCredentialRpEntity
import com.zoho.credentialprovider.fido.PublicKeyCredentialUserEntity
import com.zoho.sdk.vault.db.Passkey
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.extensions.addTextChangedWatcher
import com.zoho.sdk.vault.extensions.isConnectionError
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.sdk.vault.model.Classification
import com.zoho.sdk.vault.model.EditMode
import com.zoho.sdk.vault.model.SecureData
import com.zoho.sdk.vault.model.SharingDirection
import com.zoho.sdk.vault.ui.ClassificationHandler
import com.zoho.vault.R
import com.zoho.vault.analytics.VaultEvent
import com.zoho.vault.analytics.analytics
import com.zoho.vault.autofill.credentialprovider.viewmodel.VaultCredentialViewModel
import com.zoho.vault.databinding.BottomSheetAddNewPasskeyBinding
import com.zoho.vault.extension.longToast
import com.zoho.vault.extension.toast
import com.zoho.vault.interfaces.CredentialListActionListener
import com.zoho.vault.ui.passkey.CredentialListItem
import com.zoho.vault.ui.passkey.CredentialListItemType
import com.zoho.vault.util.VaultUtil
import java.security.KeyPair
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CreatePasskeyActivity : ICredentialProviderActivity(),
    ICreatePasskeyActivity<Passkey, Secret, Secret, Secret>, CredentialListActionListener, ClassificationHandler {

    /**
     * Bundle keys for the four pieces of UI state written in onSaveInstanceState and read back in
     * onCreate.
     */
    companion object {
        private const val KEY_SHOW_CREATE_NEW_PASSKEY_BOTTOM_SHEET = "is_show_create_new_passkey_bottom_sheet"
        private const val KEY_PASSKEY_NAME = "passkey_name"
        /**
         * Holds the isPersonalPasskey boolean.
         */
        private const val KEY_CLASSIFICATION = "is_personal_passkey"
        private const val KEY_IS_SECRET_TO_BE_UPDATED_PASSKEY_CATEGORY = "is_secret_to_be_updated_passkey_category"
    }

    /**
     * Assigned only in savePasskeyData, so reading it before a new passkey is saved throws
     * UninitializedPropertyAccessException.
     */
    final override lateinit var initialClassification: Classification
        private set

    /**
     * Set from the default classification when the name sheet opens, then by the switch and by
     * addNewPasskey; savePasskeyData turns it into PERSONAL or ENTERPRISE.
     */
    private var isPersonalPasskey = false
    /**
     * Chooses the analytics event and toast text in updatePasskeyData; true only when the
     * credential picked for update is of type PASSKEYS.
     */
    private var isSecretToBeUpdatedPasskeyCategory = false
    /**
     * Written on every keystroke in the name sheet; when blank, the sheets fetch a default name
     * for the relying party instead.
     */
    private var passkeyName: String = ""
    /**
     * True while the name sheet is open and reset on dismiss; restored after recreation so
     * onPreparePasskeyAddition reopens that sheet rather than the list.
     */
    private val isShowingCreateNewPasskeyBottomSheet = AtomicBoolean(false)

    private val passkeyOperationHandler = PasskeyOperationHandler()
    /**
     * Fixed to true, so the system-style credential list is used and the mark-as-personal switch
     * stays hidden.
     */
    internal val isShowCredentialListInSystemStyle = true
    override val aaguidString: String
        get() = VaultUtil.getAaguidString()

    /**
     * Resolves lazily to the base class's view model; savePasskeyData and
     * showNameAlreadyExistsError cast it to VaultCredentialViewModel to reach members outside the
     * interface.
     */
    override val credentialsDataSource: ICredentialsDataSource<Passkey, Secret, Secret, Secret> by lazy {
        vaultCredentialsDataSourceViewModel
    }

    /**
     * Records whether the picked item is itself a passkey before the update starts, because
     * updatePasskeyData reads the flag only after the save succeeds; a null secretId throws at the
     * !! here.
     */
    override fun updatePasskey(credential: CredentialListItem) {
        isSecretToBeUpdatedPasskeyCategory = credential.type == CredentialListItemType.PASSKEYS
        CoroutineScope(Dispatchers.Main).launch {
            passkeyOperationHandler.executeUpdatePasskey(credential.secretId!!)
        }
    }

    /**
     * Called from the credential list to switch to creating a new passkey instead of updating one.
     */
    override fun onCreateNewPasskey() {
        CoroutineScope(Dispatchers.Main).launch {
            passkeyOperationHandler.showAddPasskeyBottomSheet()
        }
    }

    /**
     * Stores the name and classification first, because savePasskeyData reads them from these
     * fields rather than taking them as parameters.
     */
    override fun addNewPasskey(passkeyName: String, isPersonal: Boolean) {
        this.passkeyName = passkeyName
        this.isPersonalPasskey = isPersonal
        CoroutineScope(Dispatchers.Main).launch {
            passkeyOperationHandler.executeAddPasskey()
        }
    }

    /**
     * The analytics event is logged at once, without waiting for the launched failure response to
     * finish the activity.
     */
    override fun onCredentialListCancel() {
        CoroutineScope(Dispatchers.Main).launch {
            setUpFailureResponseAndFinish("Operation Cancelled by user")
        }
        analytics.addEvent(VaultEvent.PASSKEY_CREATION_CANCELLED)
    }

    override suspend fun onPreparePasskeyAddition(
        rpEntity: PublicKeyCredentialRpEntity,
        userEntity: PublicKeyCredentialUserEntity,
        matchingCredentials: ISiteWithCredentials<Passkey, Secret, Secret, Secret>,
        updateOrAddNewPasskey: suspend (secretId: Long?) -> Unit
    ) {
        // Gives the handler the add-or-update callback and a way to show the add sheet, whose back
        // action returns to the credential list.
        passkeyOperationHandler.preparePasskeyOperation(updateOrAddNewPasskey, {
            showAddCredentialBottomSheet(rpEntity) { showUpdateCredentialBottomSheet(rpEntity.id, userEntity.name) }
        })

        // A back arrow to the list is offered only when the site already has matching credentials,
        // since otherwise there is nothing to go back to.
        val onBackToAddToPasskey: (suspend () -> Unit)? = if(matchingCredentials.isEmpty()) null else suspend { showUpdateCredentialBottomSheet(rpEntity.id, userEntity.name) }
        when{
            // A name sheet that was open before recreation wins; with the system-style flag fixed
            // to true, the second branch never matches, so every other case shows the list, even
            // when it is empty.
            isShowingCreateNewPasskeyBottomSheet.get() -> showAddCredentialBottomSheet(rpEntity, onBackToAddToPasskey)

            !isShowCredentialListInSystemStyle && matchingCredentials.isEmpty() -> showAddCredentialBottomSheet(rpEntity)

            else -> showUpdateCredentialBottomSheet(rpEntity.id, userEntity.name)
        }
    }

    private suspend fun showAddCredentialBottomSheet(rpEntity: PublicKeyCredentialRpEntity, onBackToAddToPasskey: (suspend () -> Unit)? = null) {
        // Keeps a name the user already typed, for example one restored after rotation, and
        // queries the secret provider on IO only when the name is blank.
        val defaultPasskeyName = passkeyName.ifBlank { getDefaultNameForPasskey(rpEntity.id) }
        withContext(Dispatchers.Main){
            showPasskeyNameBottomSheet(rpEntity.name, defaultPasskeyName, onBackToAddToPasskey) { name, isPersonal ->
                addNewPasskey(name, isPersonal)
            }
        }
    }

    private suspend fun showUpdateCredentialBottomSheet(siteUrl: String, username: String) {
        val defaultPasskeyName = passkeyName.ifBlank { getDefaultNameForPasskey(siteUrl) }
        // Sheet creation touches views and the fragment manager, so it is moved to the main thread
        // whatever dispatcher the caller is on.
        withContext(Dispatchers.Main){
            if(isShowCredentialListInSystemStyle) showCredentialListBottomSheetInSystemStyle(siteUrl, username, defaultPasskeyName)
            else showCredentialListBottomSheet(siteUrl, username)
        }
    }

    /**
     * Runs the provider lookup on the IO dispatcher so the main thread is not blocked.
     */
    private suspend fun getDefaultNameForPasskey(rpId: String) : String {
        return withContext(Dispatchers.IO) {
            vault.secretProvider.getDefaultNameForPasskey(rpId)
        }
    }

    override suspend fun savePasskeyData(
        rpId: String,
        username: String,
        uid: String,
        algorithm: Int,
        credId: String,
        secureCredPrivateKey: String,
        lastUsedTimeMs: Long
    ): Result<String> {
        // The private key string is wrapped in SecureData before it goes into the Passkey.
        val passkeyPrivateKey = SecureData().apply {
            setNewValue(secureCredPrivateKey)
        }
        // One timestamp is used for both last-used and creation time, so a new passkey starts with
        // equal values.
        val currentTime = System.currentTimeMillis()
        val passkey = Passkey(
            passkeyName,
            credId = credId,
            algorithm = algorithm.toLong(),
            uid = uid,
            rpId = rpId,
            username = username,
            secureCredPrivateKey = passkeyPrivateKey,
            lastUsedTimeMs = currentTime,
            passkeyCreationTime = currentTime
        )
        initialClassification = if(isPersonalPasskey) Classification.PERSONAL else Classification.ENTERPRISE
        // Toasts and analytics run only on success; a message returned by the view model is shown
        // before the fixed saved-passkey toast.
        return (credentialsDataSource as VaultCredentialViewModel).addNewPasskey(passkey, initialClassification).onSuccess {  successMessage ->
            successMessage?.toast()
            getString(R.string.passkey_saved_success_toast_text).toast()
            analytics.addEvent(VaultEvent.PASSKEY_CREATED)
        }
    }

    override suspend fun updatePasskeyData(
        existingCredentialId: Long,
        rpId: String,
        username: String,
        uid: String,
        algorithm: Int,
        credId: String,
        secureCredPrivateKey: String,
        lastUsedTimeMs: Long
    ): Result<String> {
        // Creation time comes from this read, while lastUsedTimeMs takes a second reading of the
        // clock, so the two can differ by a few milliseconds.
        val currentTime = System.currentTimeMillis()

        val passkeyPrivateKey = SecureData().apply {
            setNewValue(secureCredPrivateKey)
        }
        val passkey = Passkey(
            passkeyName,
            credId = credId,
            algorithm = algorithm.toLong(),
            uid = uid,
            rpId = rpId,
            username = username,
            secureCredPrivateKey = passkeyPrivateKey,
            lastUsedTimeMs = System.currentTimeMillis(),
            passkeyCreationTime = currentTime
        )
        return credentialsDataSource.updatePasskey(existingCredentialId, passkey).onSuccess {  successMessage ->
            successMessage?.toast()
            // For example, replacing an item of type PASSKEYS logs PASSKEY_UPDATED with the
            // updated text, while attaching to any other item logs
            // PASSKEY_ASSOCIATED_WITH_PASSWORD with the saved text.
            val passkeyEvent = if(isSecretToBeUpdatedPasskeyCategory) VaultEvent.PASSKEY_UPDATED else VaultEvent.PASSKEY_ASSOCIATED_WITH_PASSWORD
            val passkeyEventMessage = if(isSecretToBeUpdatedPasskeyCategory) R.string.passkey_updated_success_toast_text else R.string.passkey_saved_success_toast_text

            getString(passkeyEventMessage).toast()
            analytics.addEvent(passkeyEvent)
        }
    }

    internal suspend fun showCredentialListBottomSheet(siteUrl: String, username: String) {
        withContext(Dispatchers.Main){
            CredentialListBottomSheet.show(supportFragmentManager, zuid, siteUrl, username, 0)
        }
    }

    internal suspend fun showCredentialListBottomSheetInSystemStyle(siteUrl: String, username: String, defaultPasskeyName: String) {
        withContext(Dispatchers.Main){
            CredentialListBottomSheetSystemStyle.show(supportFragmentManager, zuid, siteUrl, username, 0, defaultPasskeyName)
        }
    }

    /**
     * Builds the name-entry dialog by hand; onSavePasskeyName receives the typed name and the
     * final personal flag when Save is tapped.
     */
    internal fun showPasskeyNameBottomSheet(domainName: String, defaultPasskeyName: String, onBackToAddToPasskey: (suspend () -> Unit)?, onSavePasskeyName: suspend (passkeyName: String, markAsPersonal: Boolean) -> Unit){
        val passkeyBottomSheet = BottomSheetAddNewPasskeyBinding.inflate(layoutInflater)
        val bottomSheetDialog = BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme_Passkeys).apply {
            setContentView(passkeyBottomSheet.root)
        }

        passkeyBottomSheet.helperText.text = getString(R.string.add_new_passkey_helper_text, domainName)

        // Mirrors the text into passkeyName so it survives recreation, and keeps Save disabled
        // while the field is empty.
        passkeyBottomSheet.passkeyNameEditText.addTextChangedWatcher {
            passkeyName = it
            passkeyBottomSheet.saveButton.isEnabled = it.isNotEmpty()
        }

        if(onBackToAddToPasskey != null) {
            passkeyBottomSheet.navBack.isVisible = true
            // The callback runs before dismiss, and the dismiss listener then clears the
            // open-sheet flag.
            passkeyBottomSheet.navBack.setOnClickListener {
                CoroutineScope(Dispatchers.Main).launch {
                    onBackToAddToPasskey.invoke()
                    bottomSheetDialog.dismiss()
                }
            }
        }
        else{
            passkeyBottomSheet.navBack.isVisible = false
        }

        passkeyBottomSheet.markAsPersonalSwitch.isVisible = !isShowCredentialListInSystemStyle

        // Each time the sheet opens, the flag is reset to the default classification, replacing
        // any value restored from the saved state.
        isPersonalPasskey = getDefaultPasswordClassification() == Classification.PERSONAL
        passkeyBottomSheet.markAsPersonalSwitch.isChecked = isPersonalPasskey

        if(isShowClassificationSwitchOption()){
            // When switching is not allowed, the switch is dimmed and any tap reverts it to the
            // current flag, then toasts the restriction reason.
            if(isClassificationSwitchingAllowed()){
                passkeyBottomSheet.markAsPersonalSwitch.setOnCheckedChangeListener { _, isChecked ->
                    isPersonalPasskey = isChecked
                }
            } else{
                passkeyBottomSheet.markAsPersonalSwitch.alpha = 0.3f
                passkeyBottomSheet.markAsPersonalSwitch.setOnClickListener {
                    passkeyBottomSheet.markAsPersonalSwitch.isChecked = isPersonalPasskey
                    classificationSwitchRestrictionReason.toast()
                }
            }
        }
        else{
            passkeyBottomSheet.markAsPersonalSwitch.isVisible = false
        }


        passkeyBottomSheet.saveButton.setOnClickListener {
            val enteredPasskeyName = passkeyBottomSheet.passkeyNameEditText.text.toString()
            val forcedPersonalPasskey = passkeyBottomSheet.markAsPersonalSwitch.isChecked || !vault.currentUser.isOrgUser // Forcefully mark the passkey personal if the vault user is a non-org user

            // The save callback runs on IO; addNewPasskey then launches its own main-thread
            // coroutine for the handler.
            CoroutineScope(Dispatchers.IO).launch {
                onSavePasskeyName(
                    enteredPasskeyName,
                    forcedPersonalPasskey
                )
            }
        }

        // Cancelling the dialog, for example by tapping outside or pressing back, is treated as
        // the user cancelling the whole request.
        bottomSheetDialog.setOnCancelListener {
            onCredentialListCancel()
            bottomSheetDialog.dismiss()
        }

        bottomSheetDialog.setOnDismissListener {
            isShowingCreateNewPasskeyBottomSheet.set(false)
        }

        passkeyBottomSheet.passkeyNameEditText.run {
            // setText fires the text watcher, so passkeyName takes the default and Save becomes
            // enabled whenever that default is non-empty.
            setText(defaultPasskeyName)

            // Focus and select-all are posted so they run after the dialog's views are laid out.
            post {
                requestFocus()
                selectAll()
            }
        }

        bottomSheetDialog.show()

        // The flag is set only after show, so onSaveInstanceState records the sheet as open from
        // then on.
        isShowingCreateNewPasskeyBottomSheet.set(true)
    }

    override suspend fun updateMetaInSharedPreferences(accountId: String) {
        // Nothing is stored for this activity
    }

    override val mode: EditMode
        get() = EditMode.ADD
    override fun getSecretSharingDirection(): SharingDirection =
        SharingDirection.UNSHARED
    /**
     * The activity itself serves as the context for the shared feature interface.
     */
    override fun requireContext(): Context = this

    /**
     * The key pair is serialised to a JSON string by VaultUtil.
     */
    override fun getCredPrivateKey(keyPair: KeyPair): String {
        return VaultUtil.exportECPrivateKeyToJson(keyPair)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DynamicColors.applyToActivityIfAvailable(this)
        enableEdgeToEdge()

        // State is restored before the request coroutine starts, so onPreparePasskeyAddition sees
        // the restored open-sheet flag and name.
        if(savedInstanceState != null) {
            isShowingCreateNewPasskeyBottomSheet.set(savedInstanceState.getBoolean(KEY_SHOW_CREATE_NEW_PASSKEY_BOTTOM_SHEET))
            passkeyName = savedInstanceState.getString(KEY_PASSKEY_NAME, "")
            isPersonalPasskey = savedInstanceState.getBoolean(KEY_CLASSIFICATION, false)
            isSecretToBeUpdatedPasskeyCategory = savedInstanceState.getBoolean(KEY_IS_SECRET_TO_BE_UPDATED_PASSKEY_CATEGORY, false)
        }

        CoroutineScope(Dispatchers.Default).launch {
            handleOnCreatePasskeyRequest(intent)
        }
    }

    override suspend fun handlePasskeySaveError(exception: Throwable?) {
        when {
            // A name conflict is recognised only when the exception message equals the localised
            // conflict text formatted with the current passkeyName.
            exception?.message == getString(R.string.secret_with_same_name_already_exists_error_text, passkeyName)-> showNameAlreadyExistsError()

            exception != null && exception.isConnectionError() -> {
                val errorMessage = getString(R.string.network_connection_error_error_text)
                showErrorToast(errorMessage)
            }

            else -> {
                // A null exception falls through to here, showing no toast and deferring to the
                // base handling.
                exception?.message?.longToast()
                super.handlePasskeySaveError(exception)
            }
        }
    }

    /**
     * Called from coroutines off the main thread, so it posts to the UI thread before touching
     * fragments or toasts.
     */
    private fun showNameAlreadyExistsError() = runOnUiThread {
        if (isShowCredentialListInSystemStyle) {
            // Relies on the list sheet being added under this exact tag; if it is absent, only the
            // conflicting-name list is updated.
            val fragment = supportFragmentManager.findFragmentByTag("CredentialListBottomSheetSystemStyle") as? CredentialListBottomSheetSystemStyle
            fragment?.displayCredentialNameConflictError(passkeyName)

            (credentialsDataSource as VaultCredentialViewModel).conflictingNamesList.add(passkeyName)
        } else {
            val errorMessage = getString(R.string.secret_with_same_name_already_exists_error_text, passkeyName)
            showToast(errorMessage)
        }
    }

    /**
     * Posts to the UI thread for the same reason as showNameAlreadyExistsError.
     */
    private fun showErrorToast(message: String) = runOnUiThread {
        Toast.makeText(this@CreatePasskeyActivity, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Saves exactly the fields onCreate reads back, under the same keys.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean(KEY_SHOW_CREATE_NEW_PASSKEY_BOTTOM_SHEET, isShowingCreateNewPasskeyBottomSheet.get())
        outState.putString(KEY_PASSKEY_NAME, passkeyName)
        outState.putBoolean(KEY_CLASSIFICATION, isPersonalPasskey)
        outState.putBoolean(KEY_IS_SECRET_TO_BE_UPDATED_PASSKEY_CATEGORY, isSecretToBeUpdatedPasskeyCategory)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Each activity instance owns its own PasskeyOperationHandler, so that handler is cleared
        // when the instance is destroyed.
        passkeyOperationHandler.clear()
    }
}
