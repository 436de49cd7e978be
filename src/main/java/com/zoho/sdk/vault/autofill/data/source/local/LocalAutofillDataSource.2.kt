package com.zoho.sdk.vault.autofill.data.source.local

import android.content.Context

import com.zoho.sdk.vault.autofill.model.AutofillDataset
import com.zoho.sdk.vault.autofill.model.DatasetWithFilledAutofillFields
import com.zoho.sdk.vault.autofill.model.FilledAutofillField
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.extensions.iconFile
import com.zoho.sdk.vault.model.AuditType
import com.zoho.sdk.vault.providers.AuditManager
import com.zoho.sdk.vault.providers.OfflineFilesHandler
import com.zoho.sdk.vault.providers.WebsitesProvider

internal fun Secret.getDatasetWithFilledAutofillFields(
    websitesProvider: WebsitesProvider,
    offlineFilesHandler: OfflineFilesHandler,
    auditManager: AuditManager,
    context: Context,
    usernameHint: String?, passwordHint: String?
): DatasetWithFilledAutofillFields {
    val userZuid = websitesProvider.getZuid()
    val autofillDataset = AutofillDataset("", name, "")
    // The first two secret fields are taken as username and password, so secretFields must be
    // non-null with at least two entries or this throws.
    val usernameField = secretFields!![0]
    val passwordField = secretFields!![1]
    // The icon uri is only set when a local icon file exists.
    val iconUri = iconFile(websitesProvider)?.let { offlineFilesHandler.getExposedUriForFile(context, it) }
    val filledAutofillFields = ArrayList<FilledAutofillField>().apply {
        // A field is added only for a non-null hint, so with both hints null the dataset has no
        // fillable fields.
        usernameHint?.let { add(FilledAutofillField(userZuid, usernameField.label, usernameHint, usernameField.secureData!!.decryptedData)) }
        passwordHint?.let {
            add(
                FilledAutofillField(
                    userZuid,
                    passwordField.label,
                    passwordHint,
                    passwordField.secureData!!.decryptedData
                )
            )
        }
    }
    // The password access is audited for every call, even when passwordHint is null and no
    // password field is added.
    auditManager.auditPasswordAccess(AuditType.AUTOFILL, passwordField.secureData!!)
    return DatasetWithFilledAutofillFields().apply {
        this.autofillDataset = autofillDataset
        this.filledAutofillFields = filledAutofillFields
        this.iconUri = iconUri
    }
}

/**
 * Builds a dataset from metadata only: field values are the placeholder strings, keyed by
 * secretId, and no audit is recorded.
 */
fun SecretInfo.getDatasetWithMetadata(
    zuid: Long, websitesProvider: WebsitesProvider?,
    offlineFilesHandler: OfflineFilesHandler?,
    context: Context, usernameHint: String?, passwordHint: String?
): DatasetWithFilledAutofillFields {
    // With no websitesProvider there is no icon lookup, and with no offlineFilesHandler the uri
    // stays null.
    val icon = websitesProvider?.let { iconFile(it) }
    // The icon uri is only set when a local icon file exists.
    val iconUri = icon?.let { offlineFilesHandler?.getExposedUriForFile(context, icon) }
    val subtitle = secretSubtitle?.secureData?.decryptedData
    val autofillDataset = AutofillDataset("", name, "")
    val filledAutofillFields = ArrayList<FilledAutofillField>().apply {
        usernameHint?.let { add(FilledAutofillField(zuid, secretId.toString(), usernameHint, "<username>")) }
        passwordHint?.let { add(FilledAutofillField(zuid, secretId.toString(), passwordHint, "<password>")) }
    }
    return DatasetWithFilledAutofillFields().apply {
        this.autofillDataset = autofillDataset
        this.filledAutofillFields = filledAutofillFields
        this.iconUri = iconUri
        this.secretSubtitle = subtitle
    }
}

/**
 * The single field uses zuid 0 and id "-1" with a placeholder value, so it carries no real secret.
 */
fun getOtpDataSetWithDummyFillableValue(datasetName: String): DatasetWithFilledAutofillFields {
    return DatasetWithFilledAutofillFields().apply {
        autofillDataset = AutofillDataset("", datasetName, "")
        filledAutofillFields = ArrayList<FilledAutofillField>().apply {
            add(FilledAutofillField(0, "-1", "otp", "<otp>"))
        }
    }
}
