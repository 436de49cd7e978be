/*
 * Runs the unlock-then-fill step for a single autofill dataset. The companion builds a
 * PendingIntent that carries the dataset name, secret id and zuid. When the system launches it,
 * onResume waits for the vault to open and then passes control to
 * onAuthenticationSuccessForAutofill. The overridden properties supply the state that
 * AutofillHandlerForActivities reads, and onCreate calls onCreateAutofillHandlerActivity before
 * onResume can reach the handler's lateinit fields.
 */
package com.zoho.vault.autofill

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.inputmethod.InlineSuggestionsRequest
import androidx.lifecycle.LifecycleOwner
import com.zoho.sdk.vault.autofill.data.ClientViewMetadata
import com.zoho.sdk.vault.autofill.data.source.PackageVerificationDataSource
import com.zoho.sdk.vault.autofill.data.source.local.DefaultFieldTypesLocalJsonSource
import com.zoho.sdk.vault.autofill.data.source.local.DigitalAssetLinksRepository
import com.zoho.sdk.vault.autofill.data.source.local.LocalAutofillDataSource
import com.zoho.sdk.vault.autofill.data.source.local.dao.AutofillDao
import com.zoho.sdk.vault.autofill.util.AutofillUtil
import com.zoho.sdk.vault.extensions.isKnownBrowser
import com.zoho.sdk.vault.util.AppExecutor
import com.zoho.vault.autofill.adapter.ResponseAdapter
import com.zoho.vault.ui.common.BaseActivity
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import com.zoho.vault.ui.common.VaultBaseActivity
import java.util.Timer

/**
 * Lite activity launched from an autofill dataset; it opens the vault and
 * then completes the autofill for the secret carried in the intent.
 */
class AuditAutofillActivity : VaultBaseActivity(),
    AutofillHandlerForActivities {
    private var mInlineSuggestionsRequest: InlineSuggestionsRequest? = null
    override var autofillReplyIntent: Intent? = null
    /**
     * Fixed to true, and isAutofillServiceAuthentication is fixed to false, so the handler always
     * takes the dataset-audit path from this screen.
     */
    override val isAutofillDatasetAudit: Boolean = true
    private val mIsAutofillServiceAuthentication = false

    /**
     * Reading this unset throws UninitializedPropertyAccessException, so the handler can call
     * isLocalAutofillDataSourceInitialized before touching it.
     */
    override lateinit var localAutofillDataSourceCache: LocalAutofillDataSource
    override var multipleAutofillCallCancellingTimer: Timer? = null
    /**
     * Both lazy values are built on first access from the handler, not in onCreate.
     */
    override val defaultFieldTypesSource: DefaultFieldTypesLocalJsonSource by lazy { createDefaultFieldTypesSource() }
    override val autofillDao: AutofillDao by lazy { createAutofillDao() }
    override val lifecycleOwner: LifecycleOwner? = null
    override var logoutBroadcastReceiver: BroadcastReceiver? = null

    override lateinit var responseAdapter: ResponseAdapter
    override lateinit var clientViewMetadata: ClientViewMetadata
    override lateinit var dalRepository: DigitalAssetLinksRepository
    override lateinit var appExecutors: AppExecutor
    override lateinit var packageVerificationRepository: PackageVerificationDataSource

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onCreateAutofillHandlerActivity()
    }

    override fun onResume() {
        super.onResume()
        // The block runs only after withVaultOpen has the vault open, and because it sits in
        // onResume, each return to the foreground asks again.
        vault.sessionManager.withVaultOpen(this, this) {

            // Autofill needs API 26 or higher, so on older versions the block throws before
            // attempting any fill.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                throw java.lang.IllegalArgumentException("VaultAuditActivity requires Build.VERSION.SDK_INT ${Build.VERSION.SDK_INT} >= 26")
            }

            onAuthenticationSuccessForAutofill(vault)
        }
    }


    override fun onStop() {
        super.onStop()
        val vault = this.vault
        // The activity finishes on stop only when the vault is open, so a stop while the vault is
        // still locked leaves it alive for the next onResume to continue.
        if (vault.vaultState.isVaultOpen) {
            if (!isFinishing) {
                finish()
            }
        }
    }

    override fun onDestroy() {
        // Lock-on-kill is paused only when lock-on-exit is off and the vault is open for access.
        // This must run before super.onDestroy so that it applies to this destroy.
        if (!vault.lockConfig.isLockOnExit && vault.sessionManager.isVaultOpenForAccess()) {
            vault.lockOnExitState.pauseLockOnKillForNextActivityDestroy()
        }
        super.onDestroy()
    }

    override val zuidAutofillingFor: Long?
        get() = zuidOrNullFromIntent

    override val secretIdToAutofill: Long?
        get() {
            // A missing extra defaults to 0L, so an absent id and an explicit 0 both become null.
            val secretId = autofillIntent.getLongExtra(AutofillUtil.EXTRA_SECRET_ID, 0L)
            return if (secretId == 0L) null else secretId
        }
    override val autofillIntent: Intent
        get() = intent

    override val inlineSuggestionsRequest: InlineSuggestionsRequest? get() {
        return mInlineSuggestionsRequest
    }

    override val isAutofillServiceAuthentication: Boolean get() {
        return mIsAutofillServiceAuthentication
    }

    override fun isLocalAutofillDataSourceInitialized(): Boolean {
        return this::localAutofillDataSourceCache.isInitialized
    }

    override val isBrowser: Boolean get() {
        // The guard is needed because clientViewMetadata is lateinit: until the handler sets it,
        // this returns false instead of throwing.
        if (this::clientViewMetadata.isInitialized) {
            return clientViewMetadata.isKnownBrowser()
        }
        return false
    }

    /**
     * The reply intent is returned to the caller as the activity result, and the activity then
     * closes.
     */
    override fun setResultAndFinish(result: Int, autofillReplyIntent: Intent?, isBrowser: Boolean) {
        setResult(result, autofillReplyIntent)
        finish()
    }

    override val baseActivity: BaseActivity get() {
        return this

    }

    override fun isLiteScreen(): Boolean {
        return true
    }

    companion object {
        /**
         * This counter is incremented before each PendingIntent is created, so the first request
         * code is 1 and the third call uses 3. Distinct request codes keep the PendingIntents for
         * different datasets from matching one another.
         */
        var sDatasetPendingIntentId: Int = 0

        /**
         * FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent before a new one is
         * made. FLAG_MUTABLE lets the sender fill in extras when the intent is sent.
         */
        @JvmStatic
        fun getAuthIntentSenderForDataset(
            originContext: Context, datasetName: String, secretId: Long, zuid: Long
        ): PendingIntent {
            val intent: Intent = getIntent(originContext, zuid)
            intent.putExtra(AutofillUtil.EXTRA_DATASET_NAME, datasetName)
            intent.putExtra(AutofillUtil.EXTRA_FOR_RESPONSE, false)
            intent.putExtra(AutofillUtil.EXTRA_SECRET_ID, secretId)
            intent.flags = 0x00050000
            sDatasetPendingIntentId++
            return PendingIntent.getActivity(
                originContext,
                sDatasetPendingIntentId,
                intent,
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_CANCEL_CURRENT
            )
        }

        /**
         * addZuid puts the account's zuid on the intent before any dataset extras are added.
         */
        private fun getIntent(originContext: Context, zuid: Long): Intent {
            val intent: Intent = Intent(originContext, AuditAutofillActivity::class.java)
            intent.addZuid(zuid)
            return intent
        }
    }

}
