package com.zoho.sdk.vault.db

import androidx.annotation.Keep

import com.zoho.sdk.vault.extensions.accessLevel
import com.zoho.sdk.vault.extensions.cipherKeyType
import com.zoho.sdk.vault.extensions.fieldProps
import com.zoho.sdk.vault.extensions.forEachSecureData
import com.zoho.sdk.vault.extensions.isFileField
import com.zoho.sdk.vault.extensions.nullIfEmpty
import com.zoho.sdk.vault.extensions.getSecretProps
import com.zoho.sdk.vault.model.CSVString
import com.zoho.sdk.vault.model.CustomData
import com.zoho.sdk.vault.model.FieldProps
import com.zoho.sdk.vault.model.FieldType
import com.zoho.sdk.vault.model.SecretProps
import com.zoho.sdk.vault.model.SecureData

/**
 * Holds a secret read from the database together with its related column data, and assembles
 * the complete [Secret] from the entries matching the secret's last modified time.
 */
@Keep
data class SecretWithColumnInfoInternal(
  var _secretFromDb: Secret,
) {

  /**
   * Set of [CustomColumnField] of the secret. They populate [Secret.customData].
   */
  lateinit var _customColumnFields: Set<@JvmSuppressWildcards CustomColumnField>

  /**
   * Set of [PasswordNameCache] of the secret. The entry matching the secret's last modified time
   * is used to populate the [Secret.name].
   */
  lateinit var _passwordNameCache: Set<@JvmSuppressWildcards PasswordNameCache>

  /**
   * Set of [PasswordDescriptionCache] of the secret. The entry matching the secret's last modified time
   * is used to populate the [Secret.secretDescription].
   */
  lateinit var _passwordDescriptionCache: Set<@JvmSuppressWildcards PasswordDescriptionCache>

  /**
   * Set of [SecretField] of the secret.
   */
  lateinit var _secretFields: Set<@JvmSuppressWildcards SecretField>

  /**
   * Set of [SecretDatum] of the secret. Only entries matching the secret's last modified time are used.
   */
  lateinit var _secretData: Set<@JvmSuppressWildcards SecretDatum>

  /**
   * Set of [HistoricSecretDatum] of the secret. Only entries matching the secret's last modified time are used.
   */
  lateinit var historicSecretData: Set<@JvmSuppressWildcards HistoricSecretDatum>

  /**
   * Set of [SecretTag] of the secret. Only entries matching the secret's last modified time are used.
   */
  lateinit var _secretTags: Set<@JvmSuppressWildcards SecretTag>

  /**
   * Set of [FileInfo] of the secret. Only entries matching the secret's last modified time are used.
   */
  lateinit var _fileInfos: Set<@JvmSuppressWildcards FileInfo>

  /**
   * Set of [SecretUrl] of the secret. Only entries matching the secret's last modified time are used.
   */
  lateinit var _secretUrls: Set<@JvmSuppressWildcards SecretUrl>

  lateinit var _passkey: Set<@JvmSuppressWildcards Passkey>

  private var passkey: Passkey? = null

  private var secret: Secret? = null

  /**
   * Gets the cached description whose last modified time matches the secret's.
   */
  private fun getCachedPasswordDescription(): String? =
    _passwordDescriptionCache
      .firstOrNull { it.lastModifiedTime == _secretFromDb.lastModifiedTime }
      ?.description


  /**
   * Gets the cached name whose last modified time matches the secret's.
   */
  private fun getCachedPasswordName(): String? =
    _passwordNameCache
      .firstOrNull { it.lastModifiedTime == _secretFromDb.lastModifiedTime }
      ?.name

  /**
   * Returns copies of the secret fields sorted by index, filled with the matching secret data.
   */
  private fun getSecretFields(fileInfos: Collection<FileInfo>?): ArrayList<SecretField> {
    val secretData = getSecretData()
    return _secretFields
      .map { it.copy() }
      .sortedBy { it.fieldIndex }.let(::ArrayList).apply {
        // Each field is a copy, so filling secure data never alters the entries in _secretFields.
        forEach { secretField ->
          secretField.secureData =
            secretData
              .find { it.fieldName == secretField.fieldName }
              ?.secureData
              ?: SecureData("", _secretFromDb.cipherKeyType)
          secretField.secureData!!.secretProps = _secretFromDb.getSecretProps()
          secretField.secureData!!.fieldProps = secretField.fieldProps

          // When no file info has a matching field name, the field keeps its current file name.
          if (secretField.isFileField() && fileInfos != null) {
            // Set the file name in the SecretField
            secretField.fileName =
              fileInfos
                .find { it.fieldName == secretField.fieldName }
                ?.fileName ?: return@forEach
          }
        }
      }
  }

  fun hasPasskey(): Boolean = _passkey.isNotEmpty()

  // The first passkey is cached and named after the secret, or its cached name
  private fun getPasskey(): Passkey? {
    // The first passkey found is cached, so its display name is set only once per instance.
    return passkey ?: _passkey.firstOrNull()?.also {
      passkey = it
      it.displayName = secret?.name?.nullIfEmpty() ?: getCachedPasswordName().orEmpty()
    }
  }

  fun getSecret(zuid: Long, isReadOnly: Boolean): Secret {
    // Only the first call assembles; later calls reuse the cached secret and only refresh the
    // read-only flag on its secure data, so zuid from later calls is ignored.
    return secret?.also {
      it.updateIsReadOnly(isReadOnly)
    } ?: assembleSecret(zuid, isReadOnly).also {
      secret = it
    }
  }

  private fun assembleSecret(zuid: Long, isReadOnly: Boolean): Secret {
    // Assembles by mutating the database secret in place, so the instance returned is
    // _secretFromDb itself and repeated calls would reapply every step to it.
    return _secretFromDb.apply {
      this.zuid = zuid
      getCachedPasswordName()?.also { name = it }
      getCachedPasswordDescription()?.also { secretDescription = it }
      getCachedSecretUrls()?.also { urls = ArrayList(it) }
      getCachedTags()?.also { tags = it }
      getFilesInfo()?.also { filesInfo = HashSet(it) }
      // Reads filesInfo after the previous line, so files filtered by last modified time are used
      // when present; otherwise the secret's existing filesInfo is used.
      secretFields = getSecretFields(_secretFromDb.filesInfo)
      customData = getCustomData()
      // Runs before secret is cached, so the passkey's display name falls back to the cached
      // password name rather than the assembled name.
      this.passkey = getPasskey()
      historicSecretData = getSecretHistoryData()
      secretNote?.fieldProps = FieldProps(false, FieldType.TEXTAREA, false, "N/A")
      // Runs last so the SecretProps built here carry the cached name and reach every secure data
      // object, replacing the per-field props set earlier in this method.
      setSecureDataProperties(zuid, isReadOnly)
    }
  }

  /**
   * Returns null instead of an empty list so the caller keeps the secret's existing urls.
   */
  private fun getCachedSecretUrls(): List<String>? =
    _secretUrls
      .filter { it.lastModifiedTime == _secretFromDb.lastModifiedTime }
      .sortedBy { it.index }
      .map { it.url }
      .takeIf { it.isNotEmpty() }

  /**
   * Returns null when no tags match, leaving the secret's existing tags untouched; matching tag
   * names are deduplicated into a set first.
   */
  private fun getCachedTags() =
    _secretTags
      .filter { it.lastModifiedTime == _secretFromDb.lastModifiedTime }
      .map { it.tagName }
      .takeIf { it.isNotEmpty() }?.let(::HashSet)?.let(::CSVString)

  /**
   * Null when nothing matches, so the secret's existing filesInfo stays.
   */
  fun getFilesInfo() =
    _fileInfos.filter {
      it.lastModifiedTime == _secretFromDb.lastModifiedTime
    }.takeIf {
      it.isNotEmpty()
    }

  private fun getSecretData(): List<SecretDatum> = _secretData.filter {
    it.lastModifiedTime == _secretFromDb.lastModifiedTime
  }

  private fun getSecretHistoryData(): Set<HistoricSecretDatum> =
    historicSecretData.filter {
      it.lastModifiedTime == _secretFromDb.lastModifiedTime
    }.toSet()

  /**
   * Custom fields are not filtered by last modified time; their secure data is updated in place
   * before sorting by column index, and null is returned when the set is empty.
   */
  private fun getCustomData() =
    _customColumnFields.onEach {
      it.secureData.secretProps = _secretFromDb.getSecretProps()
      it.secureData.fieldProps = it.fieldProps
    }.takeIf { it.isNotEmpty() }?.sortedBy { it.columnIndex }?.let(::ArrayList)?.let(::CustomData)

  companion object {

    /**
     * Sets the secret's [SecretProps] and the read-only flag on every secure data object of the secret,
     * iterated through [com.zoho.sdk.vault.extensions.forEachSecureData].
     *
     * @param zuid The zuid stored in the [SecretProps].
     * @param isReadOnly Whether the secure data objects are marked read only.
     */
    internal fun Secret.setSecureDataProperties(zuid: Long, isReadOnly: Boolean) {
      // Captures name and access level at call time, so later changes to the secret are not
      // reflected in these props.
      val secretProps = SecretProps(zuid, secretId, name, accessLevel, isShareable)
      forEachSecureData { sdata ->
        sdata.secretProps = secretProps
        sdata.isReadOnly = isReadOnly
      }
    }
    private fun Secret.updateIsReadOnly(isReadOnly: Boolean) {
      forEachSecureData {
        it.isReadOnly = isReadOnly
      }
    }
  }
}
