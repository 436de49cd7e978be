/*
 * Stores the secret type definitions it is given in the vault database and maps the built-in types
 * between display names and server ids. saveAllSecretTypeDetails replaces all stored types and
 * fields in one transaction, records the fetch time, then copies the ids of recognized names into
 * DefaultSecretTypesIdPref. The id properties and name lookup read those preference values back.
 * Names missing from the newest list keep whatever id was stored before. Other queries go straight
 * to the database DAOs.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.SecretField
import com.zoho.sdk.vault.db.SecretType
import com.zoho.sdk.vault.db.VaultDatabase
import com.zoho.sdk.vault.extensions.getSecretTypeWithFields
import com.zoho.sdk.vault.preference.DbStatePref
import com.zoho.sdk.vault.preference.DefaultSecretTypesIdPref

class SecretTypeProvider internal constructor(
    internal val vaultDb: VaultDatabase,
    internal val dbStatePref: DbStatePref,
    private val defaultSecretTypesIdPref: DefaultSecretTypesIdPref
) {

    /**
     * Compares against the cached preference ids, so a name is found only after cacheSecretTypes
     * has stored its id; when checks branches in order, so if two ids were equal the earlier
     * branch would win.
     */
    fun getSecretTypeNameFromId(secretTypeId: Long) = when (secretTypeId) {
        webSecretId -> "Web Account"
        healthCareId -> "Health Care"
        fileStoreId -> "File Store"
        unixId -> "Unix"
        bankAccountId -> "Bank Account"
        windowsId -> "Windows"
        socialSecurityNumberId -> "Social Security Number"
        paymentCardId -> "Payment Card"
        secureNoteId -> "Secure Note"
        addressId -> "Address"
        passkeyId -> "Passkey"
        else -> null
    }

    fun getSecretTypeNameLive(secretTypeId: Long) = vaultDb.secretTypes().getSecretTypeNameLive(secretTypeId)

    internal fun saveAllSecretTypeDetails(secretTypes: List<SecretType>) {
        insertAll(secretTypes)
        // Set only after insertAll returns, so a failed transaction leaves the previous fetch time
        // in place.
        dbStatePref.secretTypeDetailsFetchTime = System.currentTimeMillis()
    }

    /**
     * Tags each field with its owning type's id and its position in that type's list; for example,
     * the third field of type 7 gets secretTypeId 7 and fieldIndex 2. This changes the caller's
     * field objects.
     */
    internal fun insertAll(secretTypes: List<SecretType>) {
        val secretFields = arrayListOf<SecretField>()
        secretTypes.forEach { secretType ->
            secretType.fields.forEachIndexed { index, secretField ->
                secretField.secretTypeId = secretType.id
                secretField.fieldIndex = index
                secretFields.add(secretField)
            }
        }
        // The delete and both inserts commit together, so readers never see an emptied table or
        // types without their fields.
        vaultDb.runInTransaction {
            vaultDb.secretTypes().deleteAll()
            vaultDb.secretTypes().insertAll(secretTypes)
            vaultDb.secretFields().insertAll(secretFields)
        }
        // Runs after the commit, so preference ids are updated only once matching rows exist.
        cacheSecretTypes(secretTypes)
    }

    private fun cacheSecretTypes(secretTypes: List<SecretType>) {
        with(defaultSecretTypesIdPref) {
            secretTypes.forEach {
                // Matching is exact and case-sensitive; any other name is stored in the database
                // but gets no preference id.
                when (it.name) {
                    "Web Account" -> webSecretId = it.id
                    "Health Care" -> healthCareId = it.id
                    "File Store" -> fileStoreId = it.id
                    "Unix" -> unixId = it.id
                    "Bank Account" -> bankAccountId = it.id
                    "Windows" -> windowsId = it.id
                    "Social Security Number" -> socialSecurityNumberId = it.id
                    "Payment Card" -> paymentCardId = it.id
                    "Secure Note" -> secureNoteId = it.id
                    "Address" -> addressId = it.id
                    "Passkey" -> passkeyId = it.id
                }
            }
        }
    }

    fun getEnabledSecretTypeCount() = vaultDb.secretTypes().enabledSecretTypeCount()

    fun isEnabled(secretTypeId: Long) = vaultDb.secretTypes().isEnabled(secretTypeId)

    fun getWebSecret() = vaultDb.secretTypes().getWebSecretType().getSecretTypeWithFields()

    fun getSecretTypeById(secretTypeId: Long) = vaultDb.secretTypes().getSecretTypeById(secretTypeId).getSecretTypeWithFields()

    val webSecretId get() = defaultSecretTypesIdPref.webSecretId

    val healthCareId get() = defaultSecretTypesIdPref.healthCareId

    val fileStoreId get() = defaultSecretTypesIdPref.fileStoreId

    val unixId get() = defaultSecretTypesIdPref.unixId

    val bankAccountId get() = defaultSecretTypesIdPref.bankAccountId

    val windowsId get() = defaultSecretTypesIdPref.windowsId

    val socialSecurityNumberId get() = defaultSecretTypesIdPref.socialSecurityNumberId

    val paymentCardId get() = defaultSecretTypesIdPref.paymentCardId

    val secureNoteId get() = defaultSecretTypesIdPref.secureNoteId

    val addressId get() = defaultSecretTypesIdPref.addressId

    val passkeyId get() = defaultSecretTypesIdPref.passkeyId

    /**
     * Rebuilt from the current preference ids on each read; equal ids collapse, so the set can
     * hold fewer than eleven entries.
     */
    val defaultSecretTypes: HashSet<Long>
        get() = hashSetOf(
            passkeyId,
            webSecretId,
            healthCareId,
            fileStoreId,
            unixId,
            bankAccountId,
            windowsId,
            socialSecurityNumberId,
            paymentCardId,
            secureNoteId,
            addressId
        )

    companion object
}
