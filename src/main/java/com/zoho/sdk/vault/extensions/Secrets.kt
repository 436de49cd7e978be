/*
 * Extension functions over vault secrets. They encrypt and decrypt secure values through a key
 * handle's cipher operator, and decide access rights from ownership, sharing level and check-out
 * state. They also show, mask and copy secure values in Android text views. Cipher work is
 * callback based: each value's operation is queued on the cipher operator, and completion comes
 * from a trailing operation or a pending-process callback; suspend wrappers turn these into
 * coroutines. Secure values inside a secret are found by a reflective walk that recurses through
 * collections, maps and backing-field properties. Display and clipboard paths first check that the
 * vault session is open, and only then read, decrypt or audit a value.
 */
@file:JvmName("Secrets")

package com.zoho.sdk.vault.extensions

import android.widget.EditText
import android.widget.TextView
import com.zoho.sdk.vault.R
import com.zoho.sdk.vault.db.CustomColumnField
import com.zoho.sdk.vault.db.IPasskeyData
import com.zoho.sdk.vault.db.Passkey
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.db.SecretField
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.db.SecretInfoImpl
import com.zoho.sdk.vault.db.SecretValues
import com.zoho.sdk.vault.db.SecretWithColumnInfoInternal
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.interfaces.OnCompleteListener
import com.zoho.sdk.vault.interfaces.OnErrorListener
import com.zoho.sdk.vault.interfaces.ValueCallback
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.sdk.vault.model.AuditType
import com.zoho.sdk.vault.model.CSVString
import com.zoho.sdk.vault.model.CipherKeyType
import com.zoho.sdk.vault.model.Classification
import com.zoho.sdk.vault.model.CurrentUser
import com.zoho.sdk.vault.model.EditMode
import com.zoho.sdk.vault.model.FieldProps
import com.zoho.sdk.vault.model.FieldType
import com.zoho.sdk.vault.model.RequestStatus
import com.zoho.sdk.vault.model.SecretAttributes
import com.zoho.sdk.vault.model.SecretProps
import com.zoho.sdk.vault.model.SecureData
import com.zoho.sdk.vault.model.SharingDirection
import com.zoho.sdk.vault.model.TotpParams
import com.zoho.sdk.vault.model.VaultKey
import com.zoho.sdk.vault.providers.ClipboardHandler
import com.zoho.sdk.vault.providers.KeyHandle
import com.zoho.sdk.vault.providers.SecretProvider
import com.zoho.sdk.vault.providers.SecretTypeProvider
import com.zoho.sdk.vault.providers.setRedundantEmptyPlainTextsInApiResponseToNull
import com.zoho.sdk.vault.security.jscrypto.CipherOperator
import com.zoho.sdk.vault.util.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL
import java.util.Calendar
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.javaField

//region Secure data

private fun String.encrypt(cipherOperator: CipherOperator, secureKey: String, valueCallback: ValueCallback<String>) {
    cipherOperator.encrypt(this, secureKey, false, valueCallback)
}

/**
 * The key is chosen by shareability: vaultKey.getSecureKey(isShareable) gives a different key for
 * shareable and non-shareable data.
 */
private fun String.decrypt(cipherOperator: CipherOperator, vaultKey: VaultKey, isShareable: Boolean, valueCallback: ValueCallback<String>) {
    cipherOperator.decrypt(this, vaultKey.getSecureKey(isShareable), false, valueCallback)
}

/**
 * Only decryptedData counts, so an item holding only encryptedData or only a newValue is still
 * reported empty.
 */
val SecureData?.isEmpty get() = this == null || decryptedData.isNullOrEmpty()

internal val SecureData?.isNotEmpty get() = this != null && !decryptedData.isNullOrEmpty()

/**
 * File fields count as filled when they have a file name; every other field is judged by its
 * secure data.
 */
internal val SecretField.isNotEmpty get() = if (isFileField()) !fileName.isNullOrEmpty() else secureData.isNotEmpty

/**
 * The key comes from the value's own cipherKeyType: ENTERPRISE_ORG_KEY selects getSecureKey(true),
 * and any other type selects getSecureKey(false). The result is written to decryptedData before
 * the listener runs.
 */
internal fun SecureData.decrypt(keyHandle: KeyHandle, onCompleteListener: OnCompleteListener? = null) {
    keyHandle.cipherOperator.decrypt(encryptedData, keyHandle.vaultKey.getSecureKey(cipherKeyType == CipherKeyType.ENTERPRISE_ORG_KEY), false) {
        decryptedData = it
        onCompleteListener?.onComplete()
    }
}

/**
 * Suspends until every value in the collection has been decrypted, by resuming the continuation
 * from the callback-based overload.
 */
internal suspend fun Collection<SecureData>.decryptAll(keyHandle: KeyHandle) = suspendCoroutine<Unit> {
    decryptAll(keyHandle, onCompleteListener = {
        it.resume(Unit)
    })
}

/**
 * All decryptions are queued on the UI thread, and each callback writes back into its own
 * SecureData. onPendingProcessComplete is registered after the loop, so the listener follows the
 * queued work.
 */
private fun Collection<SecureData>.decryptAll(keyHandle: KeyHandle, onCompleteListener: OnCompleteListener) {
    Util.uiThread {
        forEach { secureData ->
            keyHandle.cipherOperator.decrypt(secureData.encryptedData, keyHandle.vaultKey.getSecureKey(secureData.cipherKeyType == CipherKeyType.ENTERPRISE_ORG_KEY), false) {
                secureData.decryptedData = it
            }
        }
        keyHandle.cipherOperator.onPendingProcessComplete(onCompleteListener)
    }
}

/**
 * Relies on secret props being attached to this value. ONE_CLICK is the level treated as having no
 * view access.
 */
private val SecureData.isNoViewAccess get() = requireSecretProps().accessLevel == AccessLevel.ONE_CLICK

/**
 * A field without secure data reports no view access.
 */
val SecretField.hasViewAccessForFileOrPasswordField get() = secureData?.isNoViewAccess?.not() ?: false

/**
 * Passwords are always masked. Text fields are masked only when they are both read-only and PII.
 */
internal fun SecureData.isMasked() = requireFieldProps().type == FieldType.PASSWORD || (isReadOnly && requireFieldProps().type == FieldType.TEXT && requireFieldProps().isPii)

//endregion

//region Access Level
internal val SecretInfo.hasAccess
    get() = isCheckedOutIfNeeded

/**
 * Ownership is decided only by comparing ownerId with the given user id.
 */
internal fun SecretInfo.isMine(currentUserId: Long) = ownerId == currentUserId

internal fun SecretInfo.isShareableByMe(currentUser: CurrentUser) = classification == Classification.ENTERPRISE && isManageableByMe(currentUser)

/**
 * Deletion needs manage rights, plus one of two things: the secret is personal, or the user is
 * allowed to delete enterprise passwords.
 */
internal fun SecretInfo.isDeletableByMe(currentUser: CurrentUser) = isManageableByMe(currentUser) && (classification == Classification.PERSONAL || currentUser.isAllowEnterprisePasswordDeletion)

internal fun SecretInfo.isRestorableByMe(currentUser: CurrentUser) = isManageableByMe(currentUser)

/**
 * Unlike the manage check, editing by a non-owner needs the direction to be SHARED_TO_ME. Either
 * manage or modify permission is enough, and any required check-out must be in place.
 */
internal fun SecretInfo.isEditableByMe(currentUserId: Long) = isMine(currentUserId) || (sharingDirection == SharingDirection.SHARED_TO_ME && (sharingLevel.isManagePermission() || sharingLevel.isModifyPermission()) && isCheckedOutIfNeeded)

internal fun SecretInfo.isManageableByMe(currentUser: CurrentUser) = isMine(currentUser.userId) || (isSharedToMeWithManagePermission(currentUser.userId) && isCheckedOutIfNeeded)

/**
 * A non-owner counts here for both SHARED_TO_ME and SHARED_BY_ME directions, but only with manage
 * permission. Check-out is not checked here.
 */
fun SecretInfo.isSharedToMeWithManagePermission(currentUserId: Long) = !isMine(currentUserId) && (sharingDirection == SharingDirection.SHARED_TO_ME || sharingDirection == SharingDirection.SHARED_BY_ME) && sharingLevel.isManagePermission()

/**
 * True when the secret is not PAR-restricted for this user, or when it is and the request status
 * is CHECK_OUT.
 */
val SecretInfo.isCheckedOutIfNeeded
    get() = !isPARRestrictedAccessForMe || requestStatus == RequestStatus.CHECK_OUT

/**
 * A missing check-out overrides the sharing level and forces DENY_ACCESS.
 */
val SecretInfo.accessLevel
    get() = when {
        !hasAccess -> AccessLevel.DENY_ACCESS
        else -> sharingLevel.accessLevel
    }

fun SecretInfo.isWebAccount(secretTypeProvider: SecretTypeProvider) = secretTypeId == secretTypeProvider.webSecretId

/**
 * Both ONE_CLICK and DENY_ACCESS rule out viewing files and passwords.
 */
val SecretInfo.hasFileAndPasswordViewAccess get() = accessLevel.let { it != AccessLevel.ONE_CLICK && it != AccessLevel.DENY_ACCESS }

//endregion

//region SecretInfo
val SecretInfo.initialText: String
    get() = (primaryUrl?.toURL?.topPrivateDomainOrHost ?: name).initialText
//endregion

//region Cipher

internal fun Secret.trimNonPasswordNewValues() {
    // Passwords stay untrimmed because only TEXT fields are processed.
    name = name.trim()
    secretDescription = secretDescription?.trim()
    secretFields?.filter { field -> field.fieldType == FieldType.TEXT }?.forEach { field ->
        if (field.secureData?.isNewValueSet == true) {
            field.secureData?.newValue = field.secureData?.newValue?.trim()
        }
    }
}

/**
 * Builds the Secret and decrypts it. Then, for name, description, URLs and tags, it decides which
 * copy wins. A decrypted encrypted copy replaces the plaintext and marks new metadata. Otherwise
 * the plaintext is back-filled into the encrypted holder's decryptedData so a later encrypt has a
 * value. The listener gets the secret and that flag.
 */
internal fun SecretWithColumnInfoInternal.decrypt(secretProvider: SecretProvider, isReadOnly: Boolean, isDecryptPasskeys: Boolean, isCacheNewMetadata: Boolean, onCompleteListener: (Secret, Boolean) -> Unit) {
    val secret = getSecret(secretProvider.zuid, isReadOnly)
    // The hash before and after decryption is used only in the debug log below.
    val perDecryptionHash = secret.hashCode()
    secret.decrypt(secretProvider.keyHandle, isSecretFromApiResponse = false, isDecryptPasskeys = isDecryptPasskeys) {
        var isNewMetaDataDecrypted = false
        // Secret.decrypt decrypts the encrypted name only when the plaintext name is empty. For
        // example, with name "Mail", decryptedData stays unset, so "Mail" is copied into it.
        secret.encryptedSecretName?.decryptedData.let { decryptedSecretName ->
            if (secret.encryptedSecretName != null && decryptedSecretName != null) {
                isNewMetaDataDecrypted = true
                secret.name = decryptedSecretName
            } else {
                secret.encryptedSecretName?.decryptedData = secret.name
            }
        }
        secret.encryptedDescription?.decryptedData.let { decryptedSecretDescription ->
            if (secret.encryptedDescription != null && decryptedSecretDescription != null) {
                isNewMetaDataDecrypted = true
                secret.secretDescription = decryptedSecretDescription
            } else {
                // An empty plaintext description is not copied into the encrypted holder.
                secret.secretDescription?.nullIfEmpty()?.apply {
                    secret.encryptedDescription?.decryptedData = this
                }
            }
        }
        // Decrypted URLs win if at least one decrypted. Otherwise plaintext URLs are copied by
        // index; with 2 plaintext URLs and 3 encrypted holders, the third holder stays unset.
        secret.encryptedUrls?.mapNotNull { it.decryptedData }?.takeIf { it.isNotEmpty() }?.let { decryptedUrls ->
            isNewMetaDataDecrypted = true
            secret.urls = ArrayList(decryptedUrls)
        } ?: secret.urls?.let { urls ->
            secret.encryptedUrls?.forEachIndexed { index, secureData ->
                urls.getOrNull(index)?.let { secureData.decryptedData = it }
            }
        }
        // Decrypted tags are taken when non-empty, or when the current tags are non-empty. The
        // second case lets an empty decrypted value clear existing tags.
        secret.encryptedTags?.decryptedData?.takeIf { it.isNotEmpty() || secret.tags?.value?.isNotEmpty() == true }?.let { decryptedTags ->
            isNewMetaDataDecrypted = true
            secret.tags = CSVString.fromString(decryptedTags)
        } ?: secret.tags?.toString()?.let { secret.encryptedTags?.decryptedData = it }
        val postDecryptionHash = secret.hashCode()
        d { "isNewMetaDataDecrypted = $isNewMetaDataDecrypted, pre: $perDecryptionHash, post: $postDecryptionHash. HashCode are ${if (perDecryptionHash == postDecryptionHash) "same" else "different"}" }
        // Re-saves the secret in the background only when the caller asked to cache and metadata
        // actually came from encrypted copies.
        if (isCacheNewMetadata && isNewMetaDataDecrypted) {
            Util.bgThread {
                secretProvider.insertSecret(secret, null, false)
            }
        }
        // A file field is matched to its file info when the info's fieldName equals the field's
        // decrypted value. The secret id is then stamped on the info, and its file name is copied
        // to the field.
        secret.customData?.fields?.filter { field -> field.fieldType == FieldType.FILE }?.forEach { field ->
            val filesInfo = secret.filesInfo?.find { file -> file.fieldName == field.secureData.decryptedData }
            filesInfo?.secretId = secret.secretId
            field.fileName = filesInfo?.fileName
        }
        // Trimming happens after all plaintext and encrypted copies are reconciled, just before
        // the result is handed back.
        secret.trimNonPasswordOldValues()
        onCompleteListener(secret, isNewMetaDataDecrypted)
    }
}

/**
 * Mirrors trimNonPasswordNewValues, but for decrypted stored values; only TEXT fields are touched,
 * so passwords keep their whitespace.
 */
internal fun Secret.trimNonPasswordOldValues() {
    name = name.trim()
    secretDescription = secretDescription?.trim()
    secretFields?.filter { field -> field.fieldType == FieldType.TEXT }?.forEach { field ->
        field.secureData?.decryptedData = field.secureData?.decryptedData?.trim()
    }
}

/**
 * Decrypts every string with the one key chosen by isShareable, and suspends until the whole batch
 * is done.
 */
internal suspend fun Collection<String>.decryptAll(isShareable: Boolean, keyHandle: KeyHandle): List<String> = suspendCoroutine {
    decryptAll(isShareable, keyHandle) { decryptedValues ->
        it.resume(decryptedValues)
    }
}

/**
 * Values are appended as each decrypt callback fires. onComplete is registered after all of them
 * are queued, so it receives the full list.
 */
private fun Collection<String>.decryptAll(isShareable: Boolean, keyHandle: KeyHandle, onComplete: (List<String>) -> Unit) {
    val result = mutableListOf<String>()
    Util.uiThread {
        forEach { encryptedPassword -> encryptedPassword.decrypt(keyHandle.cipherOperator, keyHandle.vaultKey, isShareable) { result.add(it) } }
        keyHandle.cipherOperator.onPendingProcessComplete {
            onComplete(result)
        }
    }
}

/**
 * API responses first have redundant empty plaintexts set to null. Each metadata item is decrypted
 * only when its plaintext is missing: an empty name, or a null description, URL list or tags. The
 * filter runs on every object in the recursive walk, so an excluded holder or list is not entered
 * at all.
 */
private fun Secret.decrypt(keyHandle: KeyHandle, isSecretFromApiResponse: Boolean, isDecryptPasskeys: Boolean, onCompleteListener: OnCompleteListener) {
    if (isSecretFromApiResponse) {
        setRedundantEmptyPlainTextsInApiResponseToNull()
    }
    if (name.isEmpty()) encryptedSecretName?.decrypt(keyHandle)
    if (secretDescription == null) encryptedDescription?.decrypt(keyHandle)
    if (urls == null) encryptedUrls?.forEach { it.decrypt(keyHandle) }
    if (tags == null) encryptedTags?.decrypt(keyHandle)
    // Metadata is handled above; the passkey only when requested
    forEachSecureData(
        filter = { it != encryptedSecretName && it != encryptedDescription && it != encryptedUrls && it != encryptedTags && (it != passkey || isDecryptPasskeys) },
        processor = { secureData -> secureData.decrypt(keyHandle) })
    // The listener runs once the key handle's queued cipher operations have finished.
    keyHandle.onPendingQueuedCipherOperationsComplete(onCompleteListener)
}

/**
 * Decrypts everything, passkeys included, with metadata caching enabled. It then encrypts the
 * whole secret under the given key and key type, and returns the secret through the listener.
 */
internal fun SecretWithColumnInfoInternal.reEncrypt(secretProvider: SecretProvider, cipherKey: String, cipherKeyType: CipherKeyType, onCompleteListener: (Secret) -> Unit) = decrypt(secretProvider, false, true, true) { secret, _ ->
    secret.encrypt(secretProvider.keyHandle.cipherOperator, cipherKey, cipherKeyType) {
        onCompleteListener(secret)
    }
}

/**
 * File fields get a newValue made from the field id by replacing "custColDiv_" with
 * "customattrivalue_". For example, "custColDiv_3" becomes "customattrivalue_3". Every secure
 * value is then encrypted, and new files are encrypted from their Base64 content, which must be
 * present.
 */
private fun Secret.encrypt(cipherOperator: CipherOperator, cipherKey: String, cipherKeyType: CipherKeyType, onCompleteListener: OnCompleteListener) {
    prepareForCipherOperation()
    customData?.fields?.let { fields ->
        fields.filter { field -> field.fieldType == FieldType.FILE }.forEach { field ->
            field.secureData.newValue = field.id.replace("custColDiv_", "customattrivalue_")
        }
    }
    forEachSecureData(processor = { secureData -> secureData.encrypt(cipherOperator, cipherKey, cipherKeyType) })
    newFilesInfo.forEach { newFile -> cipherOperator.encryptFile(newFile.getFileAsBase64EncodedString()!!, cipherKey) { encryptedFile -> newFile.encryptedFile = encryptedFile!! } }
    // The callback of this last encryption signals completion of the ones queued before it
    "dummy".encrypt(cipherOperator, cipherKey) { onCompleteListener.onComplete() }
}

/**
 * The key and key type both follow the secret's isShareable flag.
 */
internal fun Secret.encrypt(keyHandle: KeyHandle, onCompleteListener: OnCompleteListener) = encrypt(keyHandle.cipherOperator, keyHandle.vaultKey.getSecureKey(isShareable), CipherKeyType.fromIsSharable(isShareable), onCompleteListener)

/**
 * Trimming runs first so the steps after it work on trimmed values.
 */
private fun Secret.prepareForCipherOperation() {
    trimNonPasswordNewValues()
    prepareEncryptedMetaData()
    updateEncryptedPasskey()
}

/**
 * Runs the callback-based encrypt on the Main dispatcher, where the other cipher batches in this
 * file are also queued, and suspends until its final callback.
 */
internal suspend fun Secret.encrypt(keyHandle: KeyHandle) {
    withContext(Dispatchers.Main) { suspendCoroutine<Unit> { encrypt(keyHandle.cipherOperator, keyHandle.vaultKey.getSecureKey(isShareable), CipherKeyType.fromIsSharable(isShareable)) { it.resume(Unit) } } }
}

/**
 * There are three cases. A non-empty new value is encrypted into newValueEncrypted. An empty or
 * null new value is stored unencrypted and marked as encrypted. With no new value, decryptedData
 * is encrypted again into encryptedData. cipherKeyType is updated only once the data for the
 * chosen case is set.
 */
private fun SecureData.encrypt(cipherOperator: CipherOperator, cipherKey: String, cipherKeyType: CipherKeyType, onComplete: (() -> Unit)? = null) {
    val onEncryptedDataSet: () -> Unit = {
        this.cipherKeyType = cipherKeyType
        onComplete?.invoke()
    }
    if (isNewValueSet) {
        if (!newValue.isNullOrEmpty()) {
            // When the key type changes, the old decrypted value is also encrypted under the new
            // key, so encryptedData and newValueEncrypted share one key type.
            if (this.cipherKeyType != cipherKeyType) decryptedData?.encrypt(cipherOperator, cipherKey) { encryptedData -> this.encryptedData = encryptedData!! }
            newValue!!.encrypt(cipherOperator, cipherKey) {
                newValueEncrypted = it
                isNewValueEncrypted = true
                onEncryptedDataSet()
            }
        } else {
            newValueEncrypted = newValue
            isNewValueEncrypted = true
            onEncryptedDataSet()
        }
    } else {
        // If decryptedData is null, nothing is queued; the key type and onComplete are then left
        // untouched.
        decryptedData?.encrypt(cipherOperator, cipherKey) {
            encryptedData = it!!
            onEncryptedDataSet()
        }
    }
}
//endregion

//region Extension Properties

internal val SecretField.fieldProps get() = FieldProps(isPii, fieldType, false, label)

/**
 * Custom column fields are never treated as PII.
 */
internal val CustomColumnField.fieldProps get() = FieldProps(false, fieldType, true, label)

/**
 * Captures zuid, id, name, access level and shareability at the time of the call.
 */
fun Secret.getSecretProps() = SecretProps(zuid, secretId, name, accessLevel, isShareable)

//endregion

//region UrlsRepo
fun Secret.hasUrlOfSameTopPrivateDomain(urlToCheck: URL): Boolean = urls.hasUrlOfSameTopPrivateDomain(urlToCheck)

fun Secret.hasUrlOfSameDomain(urlToCheck: URL): Boolean = urls.hasUrlOfSameDomain(urlToCheck)

/**
 * The passkey's relying-party id is turned into an https URL so it can go through the same domain
 * comparison as secret URLs.
 */
fun Passkey.hasUrlOfSameTopPrivateDomain(urlToCheck: URL): Boolean = listOf("https://$rpId").hasUrlOfSameTopPrivateDomain(urlToCheck)

//endregion

//region Copy To Clipboard

fun SecretInfo.copyToClipboard(secretProvider: SecretProvider, isAudit: Boolean, valueCallback: ValueCallback<String>, onError: OnErrorListener) {
    // Needs fields named "password" and "username"; first() throws if either is missing. The
    // password is copied and audited first, and the decrypted username is delivered only after the
    // copy succeeds. Without view access, the error listener gets a no-view-access exception.
    secretProvider.getSecret(secretId) { secret ->
        if (secret!!.hasFileAndPasswordViewAccess) {
            val passwordField = secret.secretFields!!.first { it.fieldName == "password" }.secureData!!
            passwordField.copyToClipBoardAndClear(secretProvider, isAudit) {
                valueCallback.onReceiveValue(secret.secretFields!!.first { it.fieldName == "username" }.secureData!!.decryptedData!!)
            }
        } else onError.onError(VaultResponseException(secretProvider.context.getString(R.string.security_exception_no_view_access)))
    }
}

//endregion

fun TextView.showSecureData(secureData: SecureData?, secretProvider: SecretProvider, isManuallyAccessByUser: Boolean, onCompleteListener: OnCompleteListener? = null, onNoAccess: OnErrorListener) = secureData.showIn(this, secretProvider, isManuallyAccessByUser, onCompleteListener, onNoAccess)

/**
 * Clamps the old selection to the current text length. For example, a selection of 10..12 on 4
 * characters becomes 4..4. It is applied now and once more from a posted message, and only for
 * EditText.
 */
private fun TextView.restoreSelection(selectionStart: Int, selectionEnd: Int) {
    val length = text.length
    val startIndex = selectionStart.coerceIn(0, length)
    val endIndex = selectionEnd.coerceIn(0, length)
    if (this is EditText) {
        setSelection(startIndex, endIndex)
        post { setSelection(startIndex, endIndex) }
    }
}

/**
 * Shows the value unmasked, single-line unless the field is a TEXTAREA. Editable views get their
 * caret back; read-only views are concealed again after a delay. The returned function cancels
 * that pending conceal.
 */
fun TextView.revealSecureData(secureData: SecureData?, secretProvider: SecretProvider, mode: EditMode, customInputType: Int?, onSecureDataRevealed: OnCompleteListener?, onSecureDataConcealed: OnCompleteListener?, onNoAccess: OnErrorListener): () -> Unit {
    val runnable = Runnable {
        hidePassword(mode, customInputType)
        onSecureDataConcealed?.onComplete()
    }
    // The selection is read before showIn replaces the text, which would otherwise move it.
    val selectionStart = selectionStart
    val selectionEnd = selectionEnd
    secureData.showIn(this, secretProvider, isManuallyAccessByUser = true, onCompleteListener = {
        maskWithStars(
            isMasked = false,
            isSingleLine = secureData?.fieldProps?.type != FieldType.TEXTAREA
        )
        if (mode.isEditable()) {
            restoreSelection(selectionStart, selectionEnd)
        } else {
            // Conceal again after 30 seconds
            removeCallbacks(runnable)
            postDelayed(runnable, 30000L)
        }
        onSecureDataRevealed?.onComplete()
    }, onNoAccess = onNoAccess)
    return { removeCallbacks(runnable) }
}

/**
 * A null value or a locked vault shows empty text. A password without view access reports an error
 * and shows nothing. Otherwise the text comes from newValue, then cached decryptedData, and only
 * then from decrypting.
 */
private fun SecureData?.showIn(textView: TextView, secretProvider: SecretProvider, isManuallyAccessByUser: Boolean, onCompleteListener: OnCompleteListener?, onNoAccess: OnErrorListener?) {
    fun showInTextView(view: TextView, data: SecureData?, listener: OnCompleteListener?, text: String) {
        // Outside TEXTAREA fields, newlines become spaces so the value fits on one line.
        view.text = if (data?.fieldProps?.type != FieldType.TEXTAREA) text.replaceNewLineWithSpaces() else text
        listener?.onComplete()
    }

    if (this == null) {
        showInTextView(textView, this, onCompleteListener, "")
    } else {
        if (secretProvider.sessionManager.isVaultOpenForAccessElseLockIt("SecureData.showIn()")) {
            if (isNoViewAccess && requireFieldProps().type == FieldType.PASSWORD) {
                onNoAccess?.onError(VaultResponseException(textView.context.getString(R.string.security_exception_no_view_access)))
                return
            }
            if (isManuallyAccessByUser) {
                // Only read-only masked values opened by the user are marked as recently accessed
                // and audited as viewed.
                if (isReadOnly && isMasked()) secretProvider.markAsRecentlyAccessed(requireSecretProps().secretId)
                if (isReadOnly && isMasked()) secretProvider.auditManager.auditPasswordAccess(AuditType.SECRET_VIEWED, this)
            }
            if (newValue != null) showInTextView(textView, this, onCompleteListener, newValue!!) else decryptedData?.let {
                showInTextView(textView, this, onCompleteListener, it)
            } ?: decrypt(secretProvider.keyHandle) { showInTextView(textView, this, onCompleteListener, decryptedData!!) }
        } else {
            showInTextView(textView, this, onCompleteListener, "")
        }
    }
}

/**
 * Walks any object graph depth first and hands each SecureData to the processor. The filter is
 * checked before a node is inspected, so a rejected container hides all its contents. Properties
 * that fail to read are skipped.
 */
private fun processObject(obj: Any?, filter: ((Any) -> Boolean)?, processor: (SecureData) -> Unit) {
    if (obj == null) return

    // Check if object passes the filter
    filter?.let {
        if (!it(obj)) return
    }

    when (obj) {
        // Base case: found SecureData
        is SecureData -> processor(obj)

        // Recursive cases: search through containers
        is Collection<*> -> {
            obj.forEach { item ->
                item?.let { processObject(it, filter, processor) }
            }
        }

        is Map<*, *> -> {
            obj.values.forEach { value ->
                value?.let { processObject(it, filter, processor) }
            }
        }

        else -> {
            // Skip Kotlin and Java built-in types
            if (obj::class.qualifiedName?.startsWith("kotlin") == true ||
                obj::class.qualifiedName?.startsWith("java") == true) {
                // Library types from the kotlin and java packages are not inspected, which keeps
                // the walk out of strings, numbers and platform classes.
                return
            }

            // For objects, inspect only properties that have backing fields
            obj::class.memberProperties
                .filter { property ->
                    try {
                        // Only properties with a backing field are read, so computed getters are
                        // not invoked.
                        property.javaField != null
                    } catch (_: Exception) {
                        false
                    }
                }
                .forEach { property ->
                    try {
                        property.getter.call(obj)?.let { value ->
                            processObject(value, filter, processor)
                        }
                    } catch (_: Exception) {
                        // Skip properties that can't be accessed
                    }
                }
        }
    }
}

fun List<Secret>.setAccessExpiryTime() {
    // Only secrets with a remaining check-out time get an expiry date.
    filter { it.timeRemainingInSeconds != null }.forEach { it.setAccessExpiryTime() }
}

val SecretInfo.cipherKeyType get() = CipherKeyType.fromIsSharable(isShareable)

val SecretProps.cipherKeyType get() = CipherKeyType.fromIsSharable(isShareable)

private fun TextView.maskWithConstantStars() {
    // The star count is fixed, so the real length is not shown.
    text = "*********"
}

fun TextView.copyToClipBoardAndClear(clipboardHandler: ClipboardHandler, onCompleteListener: OnCompleteListener?) {
    // The callback fires only when the clipboard handler reports a successful copy.
    if (clipboardHandler.copyToClipBoard(text) && onCompleteListener != null) onCompleteListener.onComplete()
}

fun CharSequence.copyToClipBoardAndClear(clipboardHandler: ClipboardHandler, onCompleteListener: OnCompleteListener?) {
    if (clipboardHandler.copyToClipBoard(this) && onCompleteListener != null) onCompleteListener.onComplete()
}

/**
 * The access is audited and marked as recent before any copy is attempted. A missing decrypted
 * value is decrypted first. start and end are passed to the clipboard handler unchanged.
 */
fun SecureData.copyToClipBoardAndClear(secretProvider: SecretProvider,
                                       isAudit: Boolean = true,
                                       start: Int? = null,
                                       end: Int? = null,
                                       onCompleteListener: OnCompleteListener? = null) {
    if (secretProvider.sessionManager.isVaultOpenForAccessElseLockIt("SecureData.copyToClipBoardAndClear()")) {
        if (isAudit) {
            secretProvider.markAsRecentlyAccessed(requireSecretProps().secretId)
            secretProvider.auditManager.auditPasswordAccess(AuditType.COPIED_TO_CLIPBOARD, this)
        }
        if (decryptedData != null) {
            if (secretProvider.clipboardHandler.copyToClipBoard(decryptedData, start, end) && onCompleteListener != null) onCompleteListener.onComplete()
        } else decrypt(secretProvider.keyHandle) {
            if (secretProvider.clipboardHandler.copyToClipBoard(decryptedData, start, end) && onCompleteListener != null) onCompleteListener.onComplete()
        }
    } else {
        // With the vault locked, nothing is copied, yet the listener is still called.
        onCompleteListener?.onComplete()
    }
}

/**
 * Masks the field first. Read-only views then get a fixed-length star string, while editable views
 * keep their caret position.
 */
fun TextView.hidePassword(mode: EditMode, customInputType: Int?) {
    val selectionStart = selectionStart
    val selectionEnd = selectionEnd
    maskWithStars(isMasked = true, customInputType = customInputType)
    if (mode == EditMode.READ_ONLY) {
        maskWithConstantStars()
    } else {
        restoreSelection(selectionStart, selectionEnd)
    }
}

fun SecretField.isMasked(mode: EditMode) = isPasswordField() || (mode.isReadOnly() && isTextField() && isPii)

/**
 * The expiry is now plus the remaining seconds; for example, 90 gives a time 90 seconds from the
 * call.
 */
fun Secret.setAccessExpiryTime() {
    if (timeRemainingInSeconds != null) {
        val cal = Calendar.getInstance()
        cal.time = Date()
        cal.add(Calendar.SECOND, timeRemainingInSeconds!!.value.toInt())
        checkOutAccessValidityDate = cal.time
    }
}

/**
 * Maps field names to decrypted values and skips fields without one. If two fields share a name,
 * the later field's value is kept.
 */
val ArrayList<SecretField>.secretDataJson: String
    get() {
        val map = HashMap<String, String>()
        forEach { field -> field.secureData?.decryptedData?.let { map[field.fieldName] = it } }
        return map.toJson()
    }

val ArrayList<SecretField>.secretTypeJson: String
    get() = toVaultApiJson()

//region copy
val SecretInfoImpl.clone get() = copy(urls = urls?.let { ArrayList(it) })

/**
 * A no-argument copy of the data class, so nested objects are shared with the original.
 */
val SecretAttributes.clone get() = copy()

/**
 * An empty TOTP value gives null. Otherwise a pending new value is preferred over the stored
 * decrypted one when building the parameters.
 */
val Secret.totpParams: TotpParams?
    get() = secureTotpUrl?.takeIf { !it.isEmpty }?.run { (newValue ?: decryptedData)?.let { TotpParams.fromUrl(it) } }
//endregion

fun SecretValues<*>.forEachSecureData(filter: ((Any) -> Boolean)? = null, processor: (SecureData) -> Unit) {
    // Uses the same reflective walk as IPasskeyData, starting at this values object.
    forEachSecureDataIn(this, filter, processor)
}

fun IPasskeyData.forEachSecureData(filter: ((Any) -> Boolean)? = null, processor: (SecureData) -> Unit) {
    forEachSecureDataIn(this, filter, processor)
}

private fun forEachSecureDataIn(parentObject: Any, filter: ((Any) -> Boolean)?, processor: (SecureData) -> Unit) {
    processObject(parentObject, filter, processor)
}
