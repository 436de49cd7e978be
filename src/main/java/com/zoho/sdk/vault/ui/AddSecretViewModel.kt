/*
 * Builds a new secret for the add screen and sends it to the server. getFreshSecret creates the
 * secret LiveData once and starts loadSecretType. That step can first fill dummySecret through
 * initializeSecretDetails, and then, on a background thread, loads the secret type and builds the
 * Secret in processSecretTypeForQuickAdd. The built secret is posted together with the default
 * policy and the enterprise flag, and isEnterprise and policyLiveData are then attached as sources
 * so their later changes update the secret's classification, shareability and policyId. addSecret
 * cleans up the values, encrypts the secret and posts it, stores the saved secret locally on
 * success and reports through addSecretResult; the secret property may only be read after the
 * built secret has been posted.
 */
package com.zoho.sdk.vault.ui

import com.zoho.sdk.vault.extensions.encrypt
import com.zoho.sdk.vault.extensions.trimAndReplaceNewLineWithSpaces

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zoho.sdk.vault.autofill.model.BasicSecretDetailsParcelable
import com.zoho.sdk.vault.db.CustomColumnField
import com.zoho.sdk.vault.db.FileInfo
import com.zoho.sdk.vault.db.HistoricSecretDatum
import com.zoho.sdk.vault.db.PasswordPolicy
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.db.SecretType
import com.zoho.sdk.vault.db.SecretWithColumnInfoInternal
import com.zoho.sdk.vault.db.SecretWithColumnInfoInternal.Companion.setSecureDataProperties
import com.zoho.sdk.vault.extensions.LiveResult
import com.zoho.sdk.vault.extensions.map
import com.zoho.sdk.vault.interfaces.FileAttachmentOperations
import com.zoho.sdk.vault.interfaces.TotpUpdateHandler
import com.zoho.sdk.vault.interfaces.UserConfig
import com.zoho.sdk.vault.model.AddSecretBody
import com.zoho.sdk.vault.model.Classification
import com.zoho.sdk.vault.model.CurrentUser
import com.zoho.sdk.vault.model.EditMode
import com.zoho.sdk.vault.model.FieldType
import com.zoho.sdk.vault.model.NewFileInfo
import com.zoho.sdk.vault.model.SharingDirection
import com.zoho.sdk.vault.model.TotpParams
import com.zoho.sdk.vault.providers.OfflineFilesHandler
import com.zoho.sdk.vault.providers.PasswordPolicyProvider
import com.zoho.sdk.vault.providers.SecretProvider
import com.zoho.sdk.vault.providers.SecretTypeProvider
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.rest.VaultApi
import com.zoho.sdk.vault.extensions.removeEmptyUrls
import com.zoho.sdk.vault.util.Constants
import com.zoho.sdk.vault.util.GsonUtil
import com.zoho.sdk.vault.util.Util
import com.zoho.sdk.vault.util.Vault

/**
 * secretTypeId must be non-null when isQuickAdd is false, because loadSecretType asserts it in
 * that case.
 */
internal class AddSecretViewModel constructor(private val secretTypeId: Long?,
                            private val secretProvider: SecretProvider,
                            private val passwordPolicyProvider: PasswordPolicyProvider,
                            private val isQuickAdd: Boolean,
                            private val basicSecretDetailsParcelable: BasicSecretDetailsParcelable?
) : ViewModel(), SecretValidationHandler, FileAttachmentOperations, TotpUpdateHandler, CustomFieldsHandler, SecretChangeListener, ClassificationHandler {
    override val isPasskeyDeleted: Boolean = false

    private var isTotpAddedManually: Boolean = false

    /**
     * Set by setInitialSecretHash as the last step of building the secret, so the baseline covers
     * all prefilled values.
     */
    override var initialSecretHash: Int = 0
    override var newTotpParams: TotpParams? = null
    override var recentlyDeletedCustomField: CustomColumnField? = null
    override var recentlyDeletedExistingFileInfo: FileInfo? = null
    override var recentlyDeletedNewFileInfo: NewFileInfo? = null

    /**
     * Created only in getFreshSecret, and always as a MediatorLiveData, which the casts in
     * processSecretTypeForQuickAdd rely on.
     */
    private lateinit var secretToAdd : MutableLiveData<Secret>
    /**
     * Filled by initializeSecretDetails only when basic details and a quick-add name are both
     * given; its name wins over the quick-add name, but the quick-add description and URL win over
     * its values.
     */
    private var dummySecret : Secret? = null

    /**
     * Backed by a MediatorLiveData; it receives the default policy, and each later value is copied
     * into the secret's policyId.
     */
    val policyLiveData: MutableLiveData<PasswordPolicy> = MediatorLiveData<PasswordPolicy>()

    /**
     * Assigned only in processSecretTypeForQuickAdd; reading it earlier throws an
     * uninitialized-property exception.
     */
    override lateinit var initialClassification: Classification
        private set

    /**
     * Each value set here switches the secret between ENTERPRISE and PERSONAL classification.
     */
    val isEnterprise : MutableLiveData<Boolean> = MediatorLiveData<Boolean>()

    constructor(vault: Vault, secretTypeId: Long?, isQuickAdd: Boolean, basicSecretDetailsParcelable: BasicSecretDetailsParcelable? = null) : this(secretTypeId, vault.secretProvider, vault.passwordPolicyProvider, isQuickAdd, basicSecretDetailsParcelable)

    override val deletedFileFieldNames = HashSet<String>()
    override val previouslyCachedFilesToBeDeleted = HashSet<Long>()

    /**
     * Deletes the cached files when the view model is destroyed, so attachments picked but never
     * saved do not linger.
     */
    override fun onCleared() {
        super.onCleared()
        deleteAllFileCache()
    }

    override val offlineFilesHandler: OfflineFilesHandler
        get() = secretProvider.fileDataProvider.offlineFilesHandler

    private val vaultApi: VaultApi
        get() = secretProvider.vaultApi

    override val currentUser: CurrentUser
        get() = secretProvider.currentUser

    override val mode: EditMode get() {
        return EditMode.ADD
    }

    /**
     * Insertion-ordered, so fields are reported in the order they were found.
     */
    override val emptyMandatoryFieldsWithTypes: LinkedHashMap<String, FieldType> = LinkedHashMap()

    override val fieldsWithInvalidCharacters: LinkedHashSet<String> = LinkedHashSet()

    override fun getSecretSharingDirection(): SharingDirection {
        return secret.sharingDirection
    }

    override fun setTotpAddedManually(isTotpAddedManually: Boolean) {
        this.isTotpAddedManually = isTotpAddedManually;
    }

    override val userConfig: UserConfig
        get() = secretProvider.currentUser

    /**
     * Guards the secret getter, which throws until the background build has posted a value.
     */
    override fun isSecretInitialized(): Boolean {
        return ::secretToAdd.isInitialized && secretToAdd.value != null
    }

    /**
     * Throws a NullPointerException if the posted value has not arrived yet, since postValue
     * delivers it later on the main thread.
     */
    override val secret : Secret get() {
        return secretToAdd.value!!
    }

    /**
     * Example: entries for "password" modified at times 5 and 9 come back ordered 9, 5; a null
     * history gives an empty list.
     */
    override fun getFieldHistory(fieldName: String): List<HistoricSecretDatum> {
        return secret.historicSecretData?.filter {
            it.fieldName == fieldName
        }?.sortedByDescending {
            it.lastModifiedTime
        } ?: emptyList()
    }

    /**
     * Idempotent: calls after the first return the same LiveData and ignore the new quick-add
     * arguments.
     */
    fun getFreshSecret(quickAddSecretName: String?, quickAddSecretDescription: String?, quickAddLoginUrl: String?) : LiveData<Secret>{
        if(!::secretToAdd.isInitialized) {
            secretToAdd = MediatorLiveData<Secret>()
            loadSecretType(quickAddSecretName, quickAddSecretDescription, quickAddLoginUrl)
        }
        return secretToAdd
    }

    private fun loadSecretType(quickAddSecretName: String?, quickAddSecretDescription: String?, quickAddLoginUrl: String?){
        // Runs either directly or as the completion of initializeSecretDetails; the lookup happens
        // off the main thread either way.
        fun callback(){
            Util.bgThread{
                val secretType = if (isQuickAdd) {
                    secretTypeProvider.getWebSecret()
                } else {
                    secretTypeProvider.getSecretTypeById(secretTypeId!!)
                }
                // Throws if the provider finds no secret type.
                processSecretTypeForQuickAdd(secretType!!, quickAddSecretName, quickAddSecretDescription, quickAddLoginUrl)
            }
        }
        if (basicSecretDetailsParcelable != null && quickAddSecretName != null){
            dummySecret = Secret()
            secretProvider.initializeSecretDetails(quickAddSecretName, dummySecret!!, ::callback)
        } else {
            callback()
        }
    }

    private val secretTypeProvider: SecretTypeProvider
        get() = secretProvider.secretTypeProvider

    private fun processSecretTypeForQuickAdd(secretTypes: SecretType, quickAddSecretName: String?, quickAddSecretDescription: String?, quickAddLoginUrl: String?) {
        // Sharing needs both a sharing-enabled plan and a completed sharing configuration.
        val shareable = currentUser.isSharingEnabledPlan && currentUser.isSharingConfigurationCompleted
        val secret = Secret()
        secret.zuid = secretProvider.zuid
        secret.name = dummySecret?.name ?: quickAddSecretName ?: ""
        secret.secretDescription = quickAddSecretDescription ?: dummySecret?.secretDescription ?: ""
        if (quickAddLoginUrl != null)
            secret.urls = arrayListOf(quickAddLoginUrl)
        else if (dummySecret != null)
            secret.urls = dummySecret!!.urls
        else
            secret.urls = arrayListOf("https://")
        secret.ownerId = currentUser.userId
        secret.isShareable = shareable
        secret.secretTypeId = secretTypes.id
        val secretFields = secretTypes.fields
        for(fields in secretFields) {
            secret.setNewSecureDataFor(fields)
        }
        secret.secretFields = secretFields

        // Prefill the URL and credentials from the given basic details.
        basicSecretDetailsParcelable?.let{ secrets ->
            secrets.url?.let { url ->
                if(secret.urls == null) {
                    // Reached only when urls is still null, which can happen only if dummySecret
                    // carried null URLs.
                    secret.urls = ArrayList()
                    secret.urls!!.add(url)
                }
            }
            secret.secretFields?.let { fields ->
                for (field in fields) {
                    // Only fields named exactly "username" or "password" are prefilled; the other
                    // fields keep their empty new secure data.
                    when (field.fieldName) {
                        "username" -> {
                            field.secureData?.newValue = secrets.username
                        }

                        "password" -> {
                            field.secureData?.newValue = secrets.password
                        }
                    }
                }
            }
        }

        secret.secretNote = secret.newSecureNote()
        secret.setSecureDataProperties(secret.zuid, false)

        initialClassification = getDefaultPasswordClassification()
        secret.classification = initialClassification
        // postValue is asynchronous, so the mediator source added below still sees this first
        // value once it is attached.
        isEnterprise.postValue(secret.classification == Classification.ENTERPRISE)

        val defaultPolicy = passwordPolicyProvider.getDefaultPolicy()
        policyLiveData.postValue(defaultPolicy)

        secretToAdd.postValue(secret)

        // addSource must run on the main thread, so the sources are attached there after the
        // posts.
        Util.uiThread {
            (secretToAdd as MediatorLiveData<Secret>).addSource(isEnterprise) { newValue ->
                secretToAdd.value?.run {
                    // Example: true gives ENTERPRISE and shareable only if sharing configuration
                    // is completed; this check does not look at the plan flag.
                    classification = if (newValue) Classification.ENTERPRISE else Classification.PERSONAL
                    isShareable = newValue && currentUser.isSharingConfigurationCompleted
                }
            }
            (secretToAdd as MediatorLiveData<Secret>).addSource(policyLiveData) { newValue ->
                secretToAdd.value?.run {
                    policyId = newValue.id
                }
            }
        }

        setInitialSecretHash()
    }

    val addSecretResult = LiveResult<ApiResponse<SecretInfo>>()
    /**
     * Requires the secret to be built; the result arrives through addSecretResult rather than a
     * return value.
     */
    fun addSecret(associatedChamberIds: Collection<Long>?) {
        secret.urls?.removeEmptyUrls()
        // Collapses newlines in the name into spaces and trims it, so the stored name stays on one
        // line.
        secret.name = secret.name.trimAndReplaceNewLineWithSpaces()
        secret.secretFields?.forEach {
            if (it.fieldType == FieldType.FILE) {
                // FILE fields send their field name as the value.
                it.secureData?.newValue = it.fieldName
            }
            if (it.secretTypeId == secretTypeProvider.paymentCardId
                && it.fieldName == Constants.FieldTypes.CARD_NUMBER.fieldName) {
                // Only payment card numbers have their separators removed before encryption.
                it.secureData?.newValue = it.secureData?.newValue?.let(::removeSeparatorsInCardNumber)
            }
        }
        secret.customData?.fields?.forEach {
            it.label = it.label.trimAndReplaceNewLineWithSpaces()
        }
        // Example: chambers 3 and 7 become ["3", "7"]; null gives an empty list.
        val sharedChamberIds = associatedChamberIds?.mapTo(ArrayList()) { it.toString() } ?: arrayListOf()
        // Secure data properties are applied again because fields were edited after the build.
        secret.setSecureDataProperties(secret.zuid, false)
        // The body is built inside the callback, after encryption, so only the encrypted values
        // are serialized.
        secret.encrypt(secretProvider.keyHandle) {
            val addSecretBody = AddSecretBody(secret, sharedChamberIds)
            val gson = GsonUtil.getPrimaryGsonBuilder().create()
            val jsonString = gson.toJson(addSecretBody)

            // On success the returned secret is inserted locally with its chambers, its files are
            // cached, and the temporary file cache is cleared.
            val result = vaultApi.addSecretLive(jsonString).map<Secret, SecretInfo>(
                onApiSuccess = {
                    secretProvider.insertSecret(it!!, associatedChamberIds = associatedChamberIds)
                    cacheTheSecretFiles(it)
                    offlineFilesHandler.clearTemporarySecretFileCache()
                },
                transformation = { it!! }
            )

            // Forwards the API result to observers of addSecretResult.
            addSecretResult.addSource(result)
        }
    }



}
