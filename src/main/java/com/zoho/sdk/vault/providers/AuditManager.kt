/*
 * Records login and secret-access events as audit operations, sending each one to the server when
 * the app is online and storing it in the local database when offline or when the send fails. The
 * public entry points choose the remark text and scope for an event, then pass everything to one
 * private audit method, which also reports user activity to the session manager. A successful
 * online send starts a flush that sends every stored audit in one batch. When that batch succeeds,
 * only the sent rows are removed.
 */
package com.zoho.sdk.vault.providers

import com.google.gson.JsonElement
import com.zoho.sdk.vault.db.AuditOperation
import com.zoho.sdk.vault.db.VaultDatabase
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.extensions.isMasked
import com.zoho.sdk.vault.extensions.toVaultApiJson
import com.zoho.sdk.vault.interfaces.AppState
import com.zoho.sdk.vault.interfaces.CurrentUserInfo
import com.zoho.sdk.vault.model.AuditBody
import com.zoho.sdk.vault.model.AuditScope
import com.zoho.sdk.vault.model.AuditType
import com.zoho.sdk.vault.model.FieldType
import com.zoho.sdk.vault.model.SecureData
import com.zoho.sdk.vault.model.VaultCallback
import com.zoho.sdk.vault.providers.session.SessionManager
import com.zoho.sdk.vault.rest.VaultApi
import com.zoho.sdk.vault.util.Util.bgThread

internal class AuditManager(
    internal val vaultDb: VaultDatabase,
    internal val vaultApi: VaultApi,
    private val currentUserInfo: CurrentUserInfo,
    private val sessionManager: SessionManager,
    internal val vaultErrorHandler: VaultErrorHandler
) {
    /**
     * Read on each access through the error handler's session manager, not through the
     * sessionManager passed to the constructor.
     */
    private val appState: AppState
        get() = vaultErrorHandler.sessionManager.appState

     /**
      * Audits against the current user with no reason or remark; a null user name is sent as an
      * empty string.
      */
     internal fun auditLoginActivity(auditType: AuditType) {
        audit(
            auditType,
            currentUserInfo.userId,
            currentUserInfo.userName.orEmpty(),
            AuditScope.SCOPE_USERS,
            null,
            null
        )

    }

     fun auditPasswordAccess(
        auditType: AuditType,
        secureData: SecureData
    ) {


        // Set only for clipboard copies and viewed masked fields, so it stays null for autofill
        // and any other type.
        var auditRemarks: String? = null

        when (auditType) {
            AuditType.COPIED_TO_CLIPBOARD -> {
                // For example, a field labelled "PIN" gives "PIN Copied to Clipboard".
                auditRemarks = secureData.requireFieldProps().lable + " Copied to Clipboard"
            }

            AuditType.AUTOFILL, AuditType.AUTOFILL_SUBMIT -> {

            }

            AuditType.SECRET_VIEWED -> {
                // Only masked fields are audited when viewed
                if (!secureData.isMasked())
                    return
                auditRemarks = secureData.requireFieldProps().lable + " Viewed"
            }

            else -> {
            }
        }

        // Only copy and view events carry the field kind: a PASSWORD field gives "Password Field",
        // and any other type gives "Text Field".
        val user =
            if (auditType == AuditType.COPIED_TO_CLIPBOARD || auditType == AuditType.SECRET_VIEWED)
                if (secureData.requireFieldProps().type == FieldType.PASSWORD) "Password Field" else "Text Field"
            else
                null

        // auditRemarks fills the reason slot of audit, and the field kind fills the remark slot.
        audit(
            auditType,
            secureData.requireSecretProps().secretId,
            secureData.requireSecretProps().secretName,
            AuditScope.SCOPE_SECRETS,
            auditRemarks,
            user
        )
    }

     /**
      * Passkey access always sends a fixed reason and an empty, non-null remark.
      */
     fun auditPasskeyAccess(secretId: Long, secretName: String) {
        audit(
            AuditType.PASSKEY_ACCESSED,
            secretId,
            secretName,
            AuditScope.SCOPE_SECRETS,
            "Passkey Accessed", ""
        )
    }


    private fun audit(
        auditType: AuditType,
        operationOnId: Long,
        operationOnName: String,
        scope: AuditScope,
        reason: String?,
        remark: String?
    ) {
        // Called before the online check, so it runs whether the audit is sent or stored.
        sessionManager.notifyUserActiveIfInForeground("Audit ${auditType.name}")
        val auditData = AuditOperation(
            operationOnId,
            operationOnName,
            auditType,
            reason,
            remark, scope
        )


        // An online send that fails is still saved locally, through onError.
        if (appState.isAppOnline) {
            // Sends a batch of one.
            val call = vaultApi.audit(AuditBody(arrayListOf(auditData)).toVaultApiJson())
            call.enqueue(object : VaultCallback<JsonElement>(vaultErrorHandler) {

                override fun onSuccess(detail: JsonElement) {
                    // This means the device is online, so we are assuming all the offline audits can be submitted right away
                    submitAllOfflineAudits()
                }

                override fun onError(vaultResponseException: VaultResponseException) {
                    // Keep the audit locally so it can be submitted later
                    bgThread {
                        vaultDb.offlineAudits().insert(auditData)
                    }
                }
            })
        } else {
            bgThread {
                vaultDb.offlineAudits().insert(auditData)
            }
        }
    }

    internal fun submitAllOfflineAudits() {
        bgThread {
            // Runs on a background thread, and an empty table sends no request.
            val pendingAuditsFromDb = vaultDb.offlineAudits().getAllPendingAudits()
            if (pendingAuditsFromDb.isEmpty()) {
                return@bgThread
            }
            val call =
                vaultApi.auditNoPassphraseCheck(AuditBody(ArrayList(pendingAuditsFromDb)).toVaultApiJson())
            call.enqueue(object : VaultCallback<JsonElement>(vaultErrorHandler) {
                override fun onSuccess(detail: JsonElement) {
                    bgThread {
                        // Removes only the audits this batch sent; any stored while the request was
                        // in flight stays for the next flush.
                        vaultDb.runInTransaction {
                            // For example, if 3 rows were sent and 1 was stored during the
                            // request, the table holds 4 rows, the difference leaves 1, and that
                            // row is reinserted after clearAll. Matching depends on AuditOperation
                            // equality.
                            val unsent = vaultDb.offlineAudits().getAllPendingAudits() - pendingAuditsFromDb.toSet()
                            vaultDb.offlineAudits().clearAll()
                            vaultDb.offlineAudits().insertAll(unsent)
                        }
                    }
                }

                // On failure no rows are removed, so they stay stored until a later flush
                // succeeds.
                override fun onError(vaultResponseException: VaultResponseException) {

                }
            })
        }
    }
}
