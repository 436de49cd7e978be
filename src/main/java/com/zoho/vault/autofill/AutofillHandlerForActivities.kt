/*
 * Gives an activity the steps that finish a system autofill request after the user authenticates:
 * read the assist structure and client state from the launching intent, run the fill request, and
 * turn the result into a reply intent. A whole FillResponse or one chosen Dataset is stored in
 * autofillReplyIntent. onAutofillFinish returns that reply with RESULT_OK, or uses RESULT_CANCELED
 * when it is null. A pick whose domain differs from the screen, or a screen with several web
 * domains, first passes a dialog that cannot be cancelled.
 */
package com.zoho.vault.autofill

import android.app.Activity
import android.app.assist.AssistStructure
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.service.autofill.Dataset
import android.service.autofill.FillResponse
import android.text.Html
import android.view.autofill.AutofillManager
import androidx.annotation.RequiresApi
import com.zoho.sdk.vault.autofill.ClientParser
import com.zoho.sdk.vault.autofill.util.AutofillUtil
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.extensions.copyToClipBoardAndClear
import com.zoho.sdk.vault.extensions.totpParams
import com.zoho.sdk.vault.extensions.asCSVWithAnd
import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.extensions.isKnownBrowser
import com.zoho.sdk.vault.extensions.rootUrlNoTrailingSlash
import com.zoho.sdk.vault.extensions.topPrivateDomainOrHost
import com.zoho.sdk.vault.model.TotpParams
import com.zoho.sdk.vault.util.TotpUtil
import com.zoho.sdk.vault.util.Vault
import com.zoho.vault.R
import com.zoho.vault.analytics.analytics
import com.zoho.vault.analytics.VaultEvent
import com.zoho.vault.extension.toast
import com.zoho.vault.ui.common.BaseActivity
import com.zoho.vault.util.VaultUtil

internal interface AutofillHandlerForActivities : AutofillHandler {

    val baseActivity: BaseActivity

    val autofillIntent: Intent

    /**
     * Set by setResponseIntent or setDatasetIntent and cleared on failure. onAutofillFinish
     * chooses the result code from it.
     */
    var autofillReplyIntent: Intent?

    val secretIdToAutofill: Long?

    val zuidAutofillingFor: Long?

    val isAutofillServiceAuthentication: Boolean

    val isAutofillDatasetAudit: Boolean

    val isBrowser: Boolean

    /**
     * Warns when the secret's domain differs from the focused one or when the screen holds more
     * than one web domain.
     */
    fun isWarn(secret: Secret) = clientViewMetadata.isWarnDomainMismatchWithSecret(secret) || clientViewMetadata.isWarnMultipleWebDomains()

    /**
     * Dropping the reply makes the next onAutofillFinish report RESULT_CANCELED.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun onAuthenticationFailedForAutofill() {
        autofillReplyIntent = null
    }

    fun onAutofillFinish() {
        // Only activities opened for service authentication or dataset audit return a result; in
        // any other case nothing is returned here.
        if (isAutofillServiceAuthentication || isAutofillDatasetAudit) {
            if (autofillReplyIntent != null) {
                setResultAndFinish(Activity.RESULT_OK, autofillReplyIntent, isBrowser)
            } else {
                setResultAndFinish(Activity.RESULT_CANCELED, null, isBrowser)
            }
        }
    }

    fun setResultAndFinish(result: Int, autofillReplyIntent: Intent?, isBrowser: Boolean)

    /**
     * Rejecting the warning clears the reply and then finishes, which means cancelling.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun onRejectAutofillOnWarning() {
        onAuthenticationFailedForAutofill()
        onAutofillFinish()
    }

    /**
     * Builds one message from up to two parts. The mismatch text depends on whether the client is
     * a known browser and whether it has a focused domain, choosing between site, unknown site and
     * app. The multiple-domain text lists each domain. A newline separates the two parts when both
     * apply. The dialog cannot be cancelled, so only accept or reject ends it.
     */
    fun warnUser(secret: Secret, onAccept: () -> Unit, onReject: () -> Unit) {
        val secretName = secret.name
        val mismatchedSecret = clientViewMetadata.isWarnDomainMismatchWithSecret(secret)
        val multipleDomains = clientViewMetadata.isWarnMultipleWebDomains()
        val message = buildString {
            if (mismatchedSecret) {
                append((when {
                    clientViewMetadata.isKnownBrowser() -> when {
                        clientViewMetadata.webDomainInFocus == null -> Html.fromHtml(context.getString(R.string.autofill_warning_message_for_unknown_site_html_string, secretName))
                        else -> Html.fromHtml(context.getString(R.string.autofill_warning_message_for_site_html_string, secretName, clientViewMetadata.webDomainInFocus!!.rootUrlNoTrailingSlash))
                    }
                    else -> Html.fromHtml(context.getString(R.string.autofill_warning_message_for_app_html_string, secretName, clientViewMetadata.targetPackageName))
                }))
            }
            if (multipleDomains) {
                if (mismatchedSecret) {
                    append("\n")
                }
                val webDomainsInTheScreen = clientViewMetadata.allWebDomainsInTheScreen
                val domainCount = webDomainsInTheScreen.size
                // Each domain is shown in bold italics as its top private domain or host before
                // the items are joined into one list.
                val domains = webDomainsInTheScreen.map { "<i><b>${it.topPrivateDomainOrHost}</b></i>" }.asCSVWithAnd()
                append(Html.fromHtml(context.getString(R.string.autofill_warning_message_multiple_domain_html_string, domainCount, domains, secretName)))
            }
        }.toString()

        VaultUtil.showErrorAlert(
                baseActivity,
                message,
                title = context.getString(R.string.accessibility_autofill_autofill_warning, secretName),
                isCancelable = false,
                positiveButtonName = R.string.accessibility_autofill_dialog_autofill_anyway_btn,
                onPositiveButtonClickListener = onAccept,
                negativeButtonName = R.string.cancel_button_text,
                negativeClickListener = onReject
        )
    }

    /**
     * A specific secret is filled only for the user it was chosen for. If the unlocked vault
     * belongs to another user, the attempt is cancelled.
     */
    fun onAuthenticationSuccessForAutofill(vault: Vault) {
        if (secretIdToAutofill != null) {
            if (vault.zuid != zuidAutofillingFor) {
                d { "ending autofill attempt as user seems to have switched" }
                onAuthenticationFailedForAutofill()
                onAutofillFinish()
                return
            }
        }

        val forResponse = autofillIntent.getBooleanExtra(AutofillUtil.EXTRA_FOR_RESPONSE, true)

        val structure = autofillIntent.getParcelableExtra<AssistStructure?>(AutofillManager.EXTRA_ASSIST_STRUCTURE)

        // With no assist structure there is nothing to parse, so the method finishes without
        // building a reply.
        if (structure == null) {
            onAutofillFinish()
            return
        }

        // The client state sent with the earlier request goes back into onFillRequest.
        val oldClientState = autofillIntent.getParcelableExtra<Bundle?>(AutofillManager.EXTRA_CLIENT_STATE)

        val parsedStructure = ClientParser(structure, true)

        onFillRequest(
                context = context,
                parser = parsedStructure,
                currentUserZuid = zuidAutofillingFor,
                secretId = secretIdToAutofill,
                clientStateBundle = oldClientState,
                callback = object : VaultFillCallback {
                    // A full response becomes the authentication result and replaces what the
                    // framework was showing.
                    override fun onSuccess(response: FillResponse) {
                        setResponseIntent(response)
                        onAutofillFinish()
                    }

                    // Both branches record the analytics event, reply with the dataset plus client
                    // state naming the secret and user, copy any TOTP code and finish. The warning
                    // branch does this only after the user accepts, and a reject cancels.
                    override fun onAutofill(dataSet: Dataset, secret: Secret) {
                        when {
                            isWarn(secret) -> {
                                warnUser(secret, {
                                    analytics.addEvent(VaultEvent.AUTO_FILL_DONE)

                                    setDatasetIntent(
                                            dataSet,
                                            secretId = secret.secretId,
                                            zuid = zuidAutofillingFor!!
                                    )
                                    secret.totpParams?.let {
                                        copyTotpToClipBoardAndClear(vault, it)
                                    }
                                    onAutofillFinish()
                                }, { onRejectAutofillOnWarning() })
                            }
                            else -> {
                                analytics.addEvent(VaultEvent.AUTO_FILL_DONE)

                                setDatasetIntent(
                                        dataSet,
                                        secretId = secret.secretId,
                                        zuid = zuidAutofillingFor!!
                                )
                                secret.totpParams?.let {
                                    copyTotpToClipBoardAndClear(vault, it)
                                }
                                onAutofillFinish()
                            }
                        }
                    }

                    override fun onFailure(message: CharSequence?) {
                        // The toast appears only on API 29+, but the activity finishes on every
                        // version.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) message?.toast()
                        onAutofillFinish()
                    }

                    // Generates the current code from the secret's parameters, copies it through
                    // the vault's clipboard handler and confirms the copy with a toast.
                    private fun copyTotpToClipBoardAndClear(vault: Vault, totpParams: TotpParams) {
                        val totp = TotpUtil.generateTOTP(totpParams)
                        totp.copyToClipBoardAndClear(vault.secretProvider.clipboardHandler) {
                            context.getString(R.string.totp_copied_to_clipboard).toast()
                        }
                    }
                }
        )
    }

    /**
     * The autofill framework exists from API 26. Below that nothing is set up, and false tells the
     * caller so.
     */
    fun onCreateAutofillHandlerActivity(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            onInit()
            return true
        }
        return false
    }

    /**
     * The response travels back in EXTRA_AUTHENTICATION_RESULT.
     */
    private fun setResponseIntent(fillResponse: FillResponse) {
        val intent = Intent()
        intent.putExtra(AutofillManager.EXTRA_AUTHENTICATION_RESULT, fillResponse)
        autofillReplyIntent = intent
    }

    /**
     * The client state bundle carries the secret id and user id, so the framework passes them back
     * in later requests for this session.
     */
    private fun setDatasetIntent(dataset: Dataset, secretId: Long, zuid: Long) {
        val intent = Intent()
        intent.putExtra(AutofillManager.EXTRA_AUTHENTICATION_RESULT, dataset)
        val bundle = Bundle().apply {
            putLong(AutofillUtil.EXTRA_SECRET_ID, secretId)
            putLong(AutofillUtil.EXTRA_ZUID, zuid)
        }
        intent.putExtra(AutofillManager.EXTRA_CLIENT_STATE, bundle)
        autofillReplyIntent = intent
    }
}
