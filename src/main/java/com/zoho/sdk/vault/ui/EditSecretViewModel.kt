/*
 * Loads one stored secret by id, decrypts it into an editable copy and saves the user's changes
 * back to the server and the local database. Reading secretToEdit creates the live data and calls
 * loadSecret. loadSecret reads the stored row once, picks a password policy, seeds the enterprise
 * switch, decrypts the row and publishes the copy that the secret property returns. Calling
 * saveEdit starts saveEditPrivate, which normalizes the copy. When the sharing state changes and
 * files are attached, it re-uploads those files first; it then encrypts the copy and sends the
 * update. Every server response goes into saveEditLiveData, which feeds saveEditResult. The secret
 * must be loaded and isEnterprise must hold a value before a save is started.
 */
package com.zoho.sdk.vault.ui

import com.zoho.sdk.vault.extensions.decrypt
import com.zoho.sdk.vault.extensions.encrypt
import com.zoho.sdk.vault.extensions.removeEmptyUrls
import com.zoho.sdk.vault.extensions.cipherKeyType
import com.zoho.sdk.vault.extensions.trimAndReplaceNewLineWithSpaces

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonElement
import com.zoho.sdk.vault.autofill.model.BasicSecretDetailsParcelable
import com.zoho.sdk.vault.db.CustomColumnField
import com.zoho.sdk.vault.db.FileInfo
import com.zoho.sdk.vault.db.HistoricSecretDatum
import com.zoho.sdk.vault.db.PasswordPolicy
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.db.SecretWithColumnInfoInternal
import com.zoho.sdk.vault.db.SecretWithColumnInfoInternal.Companion.setSecureDataProperties
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.extensions.LiveResult
import com.zoho.sdk.vault.extensions.map
import com.zoho.sdk.vault.interfaces.FileAttachmentOperations
import com.zoho.sdk.vault.interfaces.TotpUpdateHandler
import com.zoho.sdk.vault.interfaces.UserConfig
import com.zoho.sdk.vault.model.Classification
import com.zoho.sdk.vault.model.CurrentUser
import com.zoho.sdk.vault.model.EditMode
import com.zoho.sdk.vault.model.EditedSecret
import com.zoho.sdk.vault.model.FieldType
import com.zoho.sdk.vault.model.NewFileInfo
import com.zoho.sdk.vault.model.PolicyUsage
import com.zoho.sdk.vault.model.SharingDirection
import com.zoho.sdk.vault.model.TotpParams
import com.zoho.sdk.vault.model.VaultCallback
import com.zoho.sdk.vault.providers.AccessControlProvider
import com.zoho.sdk.vault.providers.FileDataProvider
import com.zoho.sdk.vault.providers.OfflineFilesHandler
import com.zoho.sdk.vault.providers.PasswordPolicyProvider
import com.zoho.sdk.vault.providers.SecretProvider
import com.zoho.sdk.vault.providers.SecretTypeProvider
import com.zoho.sdk.vault.providers.VaultErrorHandler
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.rest.VaultApi
import com.zoho.sdk.vault.util.Constants
import com.zoho.sdk.vault.util.GsonUtil
import com.zoho.sdk.vault.util.Util

/**
 * basicSecretDetailsParcelable, when not null, supplies a username and password that are written
 * over the loaded fields as new values.
 */
internal class EditSecretViewModel(
    private val secretProvider: SecretProvider,
    private val accessControlProvider: AccessControlProvider,
    private val passwordPolicyProvider: PasswordPolicyProvider,
    val secretId: Long,
    private val basicSecretDetailsParcelable: BasicSecretDetailsParcelable?
) : ViewModel(), SecretValidationHandler, FileAttachmentOperations, TotpUpdateHandler,
    CustomFieldsHandler, SecretChangeListener, ClassificationHandler {

    /**
     * Created only by the secretToEdit getter, so reading secret before that getter has run throws
     * for an uninitialized lateinit.
     */
    private lateinit var editableSecretLiveData: MediatorLiveData<Secret>

    /**
     * Filled from a background thread in loadSecret; once it is added as a source, each policy it
     * emits writes its id into the edited copy's policyId.
     */
    val policyLiveData: MutableLiveData<PasswordPolicy> = MediatorLiveData()
    /**
     * Mirrored into the edited copy's classification (true gives ENTERPRISE). saveEditPrivate
     * reads it with !!, so it must have a value before any save.
     */
    val isEnterprise: MutableLiveData<Boolean> = MediatorLiveData()
    /**
     * Null until the first save; later non-retry saves get this same flow back instead of starting
     * a new one.
     */
    private var saveEditLiveData: MediatorLiveData<ApiResponse<Any?>>? = null

    override val emptyMandatoryFieldsWithTypes: LinkedHashMap<String, FieldType> =
        LinkedHashMap()
    override val fieldsWithInvalidCharacters: LinkedHashSet<String> = LinkedHashSet()
    override val deletedFileFieldNames: HashSet<String> = HashSet()
    override val previouslyCachedFilesToBeDeleted: HashSet<Long> = HashSet()

    private var isTotpAddedManually = false

    override var isPasskeyDeleted = false
    private var hadPasskeyOnEditStart = false

    override var recentlyDeletedNewFileInfo: NewFileInfo? = null
    override var recentlyDeletedExistingFileInfo: FileInfo? = null
    override var recentlyDeletedCustomField: CustomColumnField? = null

    val saveEditResult: LiveResult<ApiResponse<Any?>> = LiveResult()

    /**
     * Together with previousSecretHashCode, this records the stored row as it was at the first
     * database emission; a null hash code means that emission has not been handled yet.
     */
    private var previousLastModifiedTime: Long? = null
    private var previousSecretHashCode: Int? = null

    /**
     * This getter and the ones below go through secretProvider on every access and keep no copy of
     * their own.
     */
    private val secretTypeProvider: SecretTypeProvider
        get() = secretProvider.secretTypeProvider
    private val fileDataProvider: FileDataProvider
        get() = secretProvider.fileDataProvider
    override val offlineFilesHandler: OfflineFilesHandler
        get() = fileDataProvider.offlineFilesHandler
    private val vaultApi: VaultApi
        get() = secretProvider.vaultApi
    private val vaultErrorHandler: VaultErrorHandler
        get() = secretProvider.vaultErrorHandler
    override val currentUser: CurrentUser
        get() = secretProvider.currentUser

    override val mode: EditMode
        get() = EditMode.EDIT
    override fun getSecretSharingDirection(): SharingDirection =
        secret.sharingDirection
    override val userConfig: UserConfig
        get() = secretProvider.currentUser

    override lateinit var initialClassification : Classification
        private set

    /**
     * Only history entries for the given field are kept, newest first; when historicSecretData is
     * null the result is an empty list.
     */
    override fun getFieldHistory(fieldName: String): List<HistoricSecretDatum> =
        secret.historicSecretData?.filter {
            it.fieldName == fieldName
        }?.sortedByDescending {
            it.lastModifiedTime
        } ?: emptyList()

    /**
     * Throws until decryption has published a value, and also after a missing row has set the
     * value to null.
     */
    override val secret: Secret
        get() = editableSecretLiveData.value!!

    override var newTotpParams: TotpParams? = null

    override var initialSecretHash: Int = 0

    override fun setTotpAddedManually(isTotpAddedManually: Boolean) {
        this.isTotpAddedManually = isTotpAddedManually
    }

    override fun onCleared() {
        super.onCleared()
        // The check keeps cleanup from touching a live data that was never created when
        // secretToEdit was never read.
        if(::editableSecretLiveData.isInitialized){
            deleteAllFileCache()
        }
    }

    /**
     * True only once secretToEdit has been read and a decrypted secret has been published.
     */
    override fun isSecretInitialized(): Boolean = ::editableSecretLiveData.isInitialized && editableSecretLiveData.value != null

    /**
     * Only the first read starts loading, in edit mode; later reads return the same live data and
     * do not reload.
     */
    val secretToEdit: LiveData<Secret>
        get() {
            if (!::editableSecretLiveData.isInitialized) {
                editableSecretLiveData = MediatorLiveData()
                loadSecret(editableSecretLiveData, false)
            }
            return editableSecretLiveData
        }

    private fun loadSecret(mutableLiveData: MediatorLiveData<Secret>, isReadOnly: Boolean) {
        // The database query runs on a background thread, but MediatorLiveData.addSource must be
        // called on the main thread, so the work switches back.
        Util.bgThread {
            val secretInDbLiveData =
                secretProvider.vaultDb.secrets().secretWithColumnInfoLive(secretId)
            Util.uiThread {
                mutableLiveData.addSource(
                    secretInDbLiveData
                ) {
                    // Each emission takes one of three paths. If a passkey existed at the start
                    // and is now gone, it is cleared in the copy. On the first emission the
                    // snapshot is taken and the row decrypted. After that, a changed modification
                    // time throws. In edit mode the source is removed during the first emission,
                    // so the other paths are reached only when isReadOnly is true.
                    if (it != null) {
                        val lastModifiedTime = it._secretFromDb.lastModifiedTime
                        val secretHashCode = it._secretFromDb.hashCode()

                        if (hadPasskeyOnEditStart && !it.hasPasskey()) {
                            mutableLiveData.value!!.passkey = null
                            // Posts the same object again so observers see the cleared passkey.
                            mutableLiveData.postValue(mutableLiveData.value)
                        } else if (previousSecretHashCode == null) {
                            previousLastModifiedTime = lastModifiedTime
                            previousSecretHashCode = secretHashCode
                            hadPasskeyOnEditStart = it.hasPasskey()
                            if (!isReadOnly) {
                                // Stops observing the database so that later writes to the stored
                                // row cannot replace the user's unsaved edits.
                                mutableLiveData.removeSource(secretInDbLiveData)
                                // The ?. skips the update when no decrypted copy has been
                                // published yet.
                                mutableLiveData.addSource(policyLiveData) { policy ->
                                    mutableLiveData.value?.policyId = policy.id
                                }
                                mutableLiveData.addSource(isEnterprise) { isEnterprise ->
                                    mutableLiveData.value?.classification =
                                        if (isEnterprise) Classification.ENTERPRISE else Classification.PERSONAL
                                }
                                // Seeds the switch from the stored classification, and the source
                                // added above copies it into the edited secret.
                                isEnterprise.postValue(it._secretFromDb.classification == Classification.ENTERPRISE)

                                // With LET_CHOOSE_AND_ENFORCE, the secret's own policy is kept
                                // only if it exists and is enabled, and the default policy is used
                                // otherwise. DEFAULT and ENFORCE_DEFAULT always use the default.
                                // For example, a secret whose policyId points to a disabled policy
                                // gets the default policy.
                                Util.bgThread {
                                    val policyUsage = passwordPolicyProvider.getPolicyUsage()
                                    lateinit var policyToUse: PasswordPolicy
                                    when (policyUsage) {
                                        PolicyUsage.LET_CHOOSE_AND_ENFORCE -> {
                                            val policyId = it._secretFromDb.policyId

                                            if (policyId == null) {
                                                // A null default policy fails the !! here and throws
                                                // on the background thread.
                                                policyToUse = passwordPolicyProvider.getDefaultPolicy()!!
                                            } else {
                                                val policy =
                                                    passwordPolicyProvider.getPasswordPolicyById(
                                                        policyId
                                                    )
                                                policyToUse =
                                                    if (policy?.isEnabled == true) policy else passwordPolicyProvider.getDefaultPolicy()!!
                                            }
                                        }
                                        PolicyUsage.DEFAULT, PolicyUsage.ENFORCE_DEFAULT -> {
                                            policyToUse = passwordPolicyProvider.getDefaultPolicy()!!
                                        }
                                    }
                                    policyLiveData.postValue(policyToUse)
                                }
                            }
                            it.decrypt(secretProvider, isReadOnly,
                                !isReadOnly,
                                true
                            ) { secret, _ ->
                                initialClassification = secret.classification
                                // Only newValue is replaced, so the decrypted original stays
                                // available; if the secret has no field named username or
                                // password, that prefill is skipped.
                                val usernameField = secret.secretFields?.firstOrNull { usernameField ->
                                    usernameField.fieldName == "username"
                                }?.secureData
                                if (basicSecretDetailsParcelable != null) {
                                    usernameField?.newValue = basicSecretDetailsParcelable?.username
                                }
                                val passwordField = secret.secretFields?.firstOrNull { passwordField ->
                                    passwordField.fieldName == "password"
                                }?.secureData
                                if (basicSecretDetailsParcelable != null) {
                                    passwordField?.newValue = basicSecretDetailsParcelable?.password
                                }
                                // Runs after the prefill and before the copy is published.
                                setInitialSecretHash()
                                mutableLiveData.value = secret
                            }
                        } else {
                            if (previousLastModifiedTime != lastModifiedTime) {
                                // Thrown from the observer on the main thread when the stored
                                // row's modification time differs from the one recorded at the
                                // first emission.
                                throw IllegalStateException("Secret modified while editing")
                            }
                        }
                    } else {
                        // A missing row publishes null, so isSecretInitialized returns false and
                        // secret throws.
                        mutableLiveData.value = null
                    }
                }
            }
        }
    }

    fun saveEdit(isRetry: Boolean) {
        // Routes whichever flow saveEditPrivate returns, new or already running, into
        // saveEditResult.
        val data = saveEditPrivate(isRetry)
        saveEditResult.addSource(data)
    }

    private fun saveEditPrivate(isRetry: Boolean): LiveData<ApiResponse<Any?>> {

        // A retry always builds a new flow. Otherwise an existing flow is returned before any step
        // below runs, so a repeated call while a save is pending sends no second update.
        if (isRetry || saveEditLiveData == null) {
            saveEditLiveData = MediatorLiveData()
        } else {
            return saveEditLiveData!!
        }

        // A passkey deleted in the editor has its encrypted data dropped before the copy is
        // serialized.
        if (isPasskeyDeleted) {
            secret.encryptedPasskeyData = null
        }

        secret.urls?.let {
            it.removeEmptyUrls()
        }

        secret.name = secret.name.trimAndReplaceNewLineWithSpaces()

        secret.secretFields?.iterator()?.forEach { secretField ->
            if (secretField.fieldType == FieldType.FILE) { //file fields carry their field name as the value
                secretField.secureData?.newValue = secretField.fieldName
            }

            if (secretField.secretTypeId == secretTypeProvider.paymentCardId) {
                if (secretField.fieldName == Constants.FieldTypes.CARD_NUMBER.fieldName) {
                    //store the card number without separators, using the decrypted value when no new value is set
                    if (secretField.secureData?.isNewValueSet == true) {
                        secretField.secureData?.newValue =
                            secretField.secureData?.newValue?.let(::removeSeparatorsInCardNumber)
                    } else if (secretField.secureData?.decryptedData != null) {
                        secretField.secureData?.newValue =
                            secretField.secureData?.decryptedData?.let(::removeSeparatorsInCardNumber)
                    }
                }
            }
        }
        secret.customData?.fields?.forEach {
            it.label = it.label.trimAndReplaceNewLineWithSpaces()
        }
        secret.setSecureDataProperties(secret.zuid, false)
        // Throws if isEnterprise never received a value, which happens when saving before loading
        // has reached the point where the switch is seeded.
        val isSecretToBeShared = isEnterprise.value!!

        // A path that re-uploads files is taken only when the shareable flag differs from the
        // switch and the move is either to personal or the user's sharing configuration is
        // complete. For example, a personal secret with two attached files that is switched to
        // enterprise, with the configuration complete, has its files re-uploaded first. An
        // unchanged state, or a move to enterprise without a completed configuration, sends only
        // the plain update.
        if (secret.isShareable != isSecretToBeShared && (!isSecretToBeShared || currentUser.isSharingConfigurationCompleted)
        ) { //sharing state changes; moving to enterprise needs a completed sharing configuration

            val filesInfo = secret.filesInfo

            // Moving to personal while files are attached leaves isShareable as it is and sends
            // only the non-file update.
            if (!isSecretToBeShared && filesInfo != null && filesInfo.isNotEmpty()) {
                encryptNonFileValuesAndUpdateTheSecret(secret)
            } else {
                secret.isShareable = isSecretToBeShared

                if (secret.filesInfo != null && secret.filesInfo!!.isNotEmpty()) {
                    reEncryptTheFilesForSharingAndPostThemToServer(secret.isShareable, secret)
                } else {
                    encryptNonFileValuesAndUpdateTheSecret(secret)
                }
            }
        } else {
            encryptNonFileValuesAndUpdateTheSecret(secret)
        }
        // Returns before any network work finishes; responses are posted into this live data
        // later.
        return saveEditLiveData!!
    }

    private fun reEncryptTheFilesForSharingAndPostThemToServer(
        newIsShareable: Boolean,
        secretToAdd: Secret
    ) {
        // Files whose field was deleted in this edit are left out. The rest are fetched with the
        // new shareable flag, serialized and uploaded. The secret update is sent only after that
        // upload succeeds, and a failure at either step posts an error with no update sent.
        val filesInfo = secretToAdd.filesInfo!!
        val filesInfoToFetch : ArrayList<FileInfo> = ArrayList()
        filesInfo.iterator().forEach {
            if(!deletedFileFieldNames.contains(it.fieldName))
                filesInfoToFetch.add(it)
        }
        fileDataProvider.fetchTheFilesAndDecryptThem(secretId, newIsShareable, filesInfoToFetch, {
            //success Func
            val filesDataJson =
                GsonUtil.getPrimaryGsonBuilder().create().toJson(it)
            val call = vaultApi.updateSecretFilesForSharing(secretId, filesDataJson)
            call.enqueue(object : VaultCallback<JsonElement>(vaultErrorHandler) {
                override fun onSuccess(detail: JsonElement) {
                    encryptNonFileValuesAndUpdateTheSecret(secretToAdd) //which will handle the callback result to UI
                }

                override fun onError(vaultResponseException: VaultResponseException) {
                    saveEditLiveData!!.postValue(ApiResponse.createError(vaultResponseException))
                }
            })
        }, {
            //failure Func
            saveEditLiveData!!.postValue(ApiResponse.createError(it))
        })
    }

    private fun encryptNonFileValuesAndUpdateTheSecret(secretToEncrypt: Secret) {
        // True when the newest history entry, the first in the list, uses a different cipher key
        // type than the secret; EditedSecret then includes all history. With no history the value
        // is false.
        val shouldUseLatestKey = secretToEncrypt.historicSecretData?.firstOrNull()?.let {
            it.secureData.cipherKeyType != secretToEncrypt.cipherKeyType
        } ?: false
        secretToEncrypt.encrypt(secretProvider.keyHandle) {
            // The JSON carries the passkey-deleted flag and the names of file fields deleted in
            // this edit.
            val editedSecret = EditedSecret.fromSecret(secretToEncrypt, isPasskeyDeleted, deletedFiles = deletedFileFieldNames, isIncludeAllHistory = shouldUseLatestKey)
            val secretJson = GsonUtil.getPrimaryGsonBuilder().create().toJson(editedSecret)
            val apiResponseLiveData = vaultApi.updateSecretLive(secretId, secretJson)
            // On success the returned secret is stored and its files cached, then temporary file
            // cache is cleared and obsolete offline files are deleted; the success payload is
            // replaced by a new Any(). Every response, success or error, is posted to
            // saveEditLiveData.
            saveEditLiveData!!.addSource(apiResponseLiveData.map<Secret, Any?>(onApiSuccess = { updatedSecret: Secret ->
                secretProvider.insertSecret(updatedSecret)
                cacheTheSecretFiles(updatedSecret)
                offlineFilesHandler.clearTemporarySecretFileCache()
                offlineFilesHandler.deleteObsoleteOfflineFiles(listOf(updatedSecret))
            }) { Any() }) {
                saveEditLiveData!!.postValue(it)
            }
        }
    }

    /**
     * Reads secret, so it throws when called before loading has finished.
     */
    val isPasskeyCategory: Boolean
        get() = secret.secretTypeId == secretTypeProvider.passkeyId
}
