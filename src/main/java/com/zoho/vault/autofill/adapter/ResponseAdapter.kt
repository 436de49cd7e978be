/*
 * Builds the dataset entries and save rules that go into an autofill FillResponse for one client
 * screen, using the metadata, target package, dataset adapter and optional inline request given at
 * construction. setDataSet turns each stored credential into a dataset whose selection launches an
 * authentication intent. addManualDataset appends a "pick manually" entry, and addOtpDataset
 * appends a one-time-code entry; both reuse RemoteViewsHelper for the dropdown and inline views,
 * and DatasetAdapter.buildDataset for the final Dataset. addManualDataset can also attach
 * SaveInfo, which can pair a username from one screen with a password from a later screen through
 * the client state bundle. Inline icons are masked once per URI and kept in a per-instance cache.
 */
package com.zoho.vault.autofill.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.service.autofill.FillResponse
import android.service.autofill.InlinePresentation
import android.service.autofill.SaveInfo
import android.view.autofill.AutofillId
import android.view.inputmethod.InlineSuggestionsRequest
import com.zoho.sdk.vault.autofill.data.ClientViewMetadata
import com.zoho.sdk.vault.autofill.data.adapter.DatasetAdapter
import com.zoho.sdk.vault.autofill.data.source.local.LocalAutofillDataSource
import com.zoho.sdk.vault.autofill.data.source.local.getDatasetWithMetadata
import com.zoho.sdk.vault.autofill.data.source.local.getOtpDataSetWithDummyFillableValue
import com.zoho.sdk.vault.autofill.model.DatasetWithFilledAutofillFields
import com.zoho.sdk.vault.autofill.model.FieldTypeWithHeuristics
import com.zoho.sdk.vault.db.SecretInfoImpl
import com.zoho.sdk.vault.extensions.associatedDomain
import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.extensions.isSiteThatEncodesHashesPasswordOnSubmit
import com.zoho.sdk.vault.util.KnownBrowser
import com.zoho.sdk.vault.util.Util
import com.zoho.vault.R
import com.zoho.vault.autofill.AuditAutofillActivity
import com.zoho.vault.autofill.AutofillManualSelectionActivity
import com.zoho.vault.autofill.AutofillOtpActivity
import com.zoho.vault.autofill.RemoteViewsHelper
import com.zoho.vault.extension.binarize
import com.zoho.vault.extension.getModeColor
import com.zoho.vault.extension.isFullyOpaque
import com.zoho.vault.extension.makeTransparent
import com.zoho.vault.util.VaultDelegate
import com.zoho.vault.util.VaultUtil
import java.net.URL

class ResponseAdapter(
    private val mContext: Context,
    private val mClientViewMetadata: ClientViewMetadata,
    private val mPackageName: String,
    private val mDatasetAdapter: DatasetAdapter,
    private val inlineSuggestionsRequest: InlineSuggestionsRequest?
) {

    /**
     * Returns how many datasets were actually added, which can be fewer than datasets.size because
     * buildDataset may return null and that entry is skipped. Each dataset's inline suggestion,
     * when built, gets the current added count as its index, so a dropped entry frees its slot:
     * with A, B, C where B fails, A is 0, B is built as 1 and dropped, and C reuses 1.
     */
    fun setDataSet(
        fillResponseBuilder: FillResponse.Builder,
        datasets: List<DatasetWithFilledAutofillFields>,
        fieldTypesByAutofillHint: HashMap<String, FieldTypeWithHeuristics>
    ) : Int {
        var datasetsAdded = 0
        datasets.forEachIndexed { _, autofillDatasetWithValues ->
            val dataSetName = autofillDatasetWithValues.autofillDataset.datasetName
            // Both the id and the zuid come from the first filled field, so the list must be
            // non-empty or indexing throws IndexOutOfBoundsException.
            val datasourceId = autofillDatasetWithValues.filledAutofillFields[0].datasetId
            val zuid = autofillDatasetWithValues.filledAutofillFields[0].zuid
            val secretModuleForDatasetItem =
                autofillDatasetWithValues.secretSubtitle
            // Intent to be called with data when dataset is selected
            val intent = AuditAutofillActivity.getAuthIntentSenderForDataset(mContext, dataSetName, datasourceId.toLong(), zuid)

            val remoteViews = RemoteViewsHelper.viewsForDataset(mPackageName, dataSetName, autofillDatasetWithValues.iconUri, secretModuleForDatasetItem)

            // Inline presentations exist only on API 30 (R) and above, and only when the IME sent
            // an InlineSuggestionsRequest; otherwise the dataset has just the dropdown
            // RemoteViews.
            val inlinePresentation =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && inlineSuggestionsRequest != null) {
                    val iconUri = autofillDatasetWithValues.iconUri
                    val icon =if (iconUri != null) {
                        // A cache hit skips decoding and masking. A null result from
                        // asTransparentInsetIcon is not stored, so a URI that fails to load is
                        // tried again for every dataset that uses it.
                        transparentIconsCache[iconUri] ?: run {
                            asTransparentInsetIcon(iconUri)?.also { icon ->
                                transparentIconsCache[iconUri] = icon
                            }
                        }
                    } else null
                    RemoteViewsHelper.getInlinePresentation(
                        mPackageName,
                        inlineSuggestionsRequest,
                        dataSetName,
                        icon,
                        intent,
                        datasetsAdded,
                        secretSubtitle = secretModuleForDatasetItem
                    )
                } else null


            val dataSetForResponse = mDatasetAdapter.buildDataset(
                fieldTypesByAutofillHint,
                autofillDatasetWithValues,
                remoteViews,
                intent.intentSender,
                mClientViewMetadata.targetPackageName,
                mClientViewMetadata.associatedDomain,
                inlinePresentation
            )

            if (dataSetForResponse != null) {
                fillResponseBuilder.addDataset(dataSetForResponse)
                datasetsAdded++
            }
        }
        return datasetsAdded
    }

    /**
     * Lives as long as this adapter instance, so icons are shared across all datasets of one
     * response, keyed by icon URI.
     */
    private val transparentIconsCache = HashMap<Uri, Icon>()

    /**
     * Returns null when the bitmap cannot be read; any exception from the content resolver is
     * swallowed here.
     */
    private fun asTransparentInsetIcon(iconUri: Uri): Icon? {
        val bitmap = try {
            MediaStore.Images.Media
                .getBitmap(
                    VaultDelegate.INSTANCE.contentResolver,
                    iconUri
                )
        } catch (e: Exception) {
            null
        } ?: return null

        // STEPS
        // 1. Filter image with dark as black result bitmap
        val binarizeImage = bitmap.binarize()

        // 2. choose a color that is dominant in the binarized version
        val modeColor = binarizeImage.getModeColor()

        // 3. make that color transparent in the binarized image
        // 4. binarized version might have wrong mask, if so fall back to the original image with white, then black
        val maskedBitmap = binarizeImage.makeTransparent(modeColor).let { other ->
            if (other.isFullyOpaque()) {
                bitmap.makeTransparent(Color.WHITE)
            } else other
        }.let { other ->
            if (other.isFullyOpaque()) {
                bitmap.makeTransparent(Color.BLACK)
            } else other
        }

        val iconSize = VaultDelegate.INSTANCE
            .getResources()
            .getDimensionPixelSize(R.dimen.common_dimen_16dp)

        return Icon.createWithBitmap(maskedBitmap)
    }

    /**
     * Returns true only when the manual-selection dataset was built and added. The SaveInfo step
     * runs either way, unless the global skip flag is set.
     */
    fun addManualDataset(
        zuid: Long,
        fillResponseBuilder: FillResponse.Builder,
        fieldTypesByAutofillHint: HashMap<String, FieldTypeWithHeuristics>,
        usernameHint: String?,
        passwordHint: String?,
        searchInSecretName: String?,
        searchUrl: URL?,
        hasAtLeastOneMatchingSecret: Boolean,
        clientStateBundle: Bundle?,
        isOpenAsANewTask: Boolean,
        isShowAccountSwitcher : Boolean
    ): Boolean {
        // Get the intent to be shown for Manual Password selection
        val intent = AutofillManualSelectionActivity.getManualIntentSenderForResponse(mContext, zuid, searchInSecretName, searchUrl, isOpenAsANewTask , isShowAccountSwitcher)

        // Fill the response with the dataset. When chosen, the manual selection activity will trigger
        val manualPasswordDataSet = SecretInfoImpl(
            name = Util.getString(R.string.oreo_autofill_manual_autofill_prompt)
        )
        // The placeholder secret carries only a display name; the username and password hints
        // decide which fields the dummy dataset targets, so choosing it opens the manual selection
        // activity.
        val datasetWithMetadata: DatasetWithFilledAutofillFields =
            manualPasswordDataSet.getDatasetWithMetadata(zuid, null, null, mContext , usernameHint , passwordHint)

        // Build a dataset with pending intent and presentation for Android 11 inline suggestions too
        val remoteViews = RemoteViewsHelper.viewsWithAuth(mPackageName, manualPasswordDataSet.name)

        var inlinePresentation: InlinePresentation? = null

        // Without matches, the chip shows the prompt text at index maxSuggestionCount - 2. With
        // matches, it is an untitled pinned chip at maxSuggestionCount - 1. For example, with a
        // maximum of 5 the indices are 3 and 4. Below API 30, or with no inline request, it stays
        // null.
        if (!hasAtLeastOneMatchingSecret && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (inlineSuggestionsRequest != null) {
                inlinePresentation =
                    RemoteViewsHelper.getInlinePresentation(
                        mPackageName,
                        inlineSuggestionsRequest,
                        manualPasswordDataSet.name,
                        null,
                        intent,
                        inlineSuggestionsRequest.maxSuggestionCount - 2,
                        isPassword = false
                    )
            }
        } else if (hasAtLeastOneMatchingSecret && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (inlineSuggestionsRequest != null) {
                inlinePresentation =
                    RemoteViewsHelper.getInlinePresentation(
                        mPackageName,
                        inlineSuggestionsRequest,
                        "",
                        null,
                        intent,
                        inlineSuggestionsRequest.maxSuggestionCount - 1,
                        isPassword = false,
                        hasToBePinned = true
                    )
            }
        }
        val fillerDataSet = mDatasetAdapter.buildDataset(
            fieldTypesByAutofillHint,
            datasetWithMetadata,
            remoteViews,
            intent.intentSender,
            mClientViewMetadata.targetPackageName,
            mClientViewMetadata.associatedDomain,
            inlinePresentation
        )
        // The save rules are attached before the dataset is added and do not depend on whether
        // fillerDataSet is null.
        if (!VaultUtil.isSkipPasswordAutoSave.get()) {
            setSaveInfo(fillResponseBuilder, clientStateBundle)
        }
        return if (fillerDataSet != null) {
            fillResponseBuilder.addDataset(fillerDataSet)
            true
        } else false
    }

    /**
     * All work happens inside the lambda passed to checkIfOtpAssistanceNeededForTargetApplication,
     * so both listeners are reached only if that callback runs. The success listener receives the
     * same builder after the dataset has been added.
     */
    fun addOtpDataset(
        fillResponseBuilder: FillResponse.Builder,
        fieldTypesByAutofillHint: HashMap<String, FieldTypeWithHeuristics>,
        isForcedInvoke : Boolean,
        onSuccessListener: (FillResponse.Builder) -> Unit,
        onFailureListener: () -> Unit
    ) {
        AutofillOtpActivity.checkIfOtpAssistanceNeededForTargetApplication(mContext , mClientViewMetadata.targetPackageName , isForcedInvoke) {
            // The activity gets the autofill ids of every fillable node, so it can fill the code
            // into those views after the user picks the entry.
            val fillOtpIntentSender =
                AutofillOtpActivity.getInstance(
                    mContext,
                    ArrayList(mClientViewMetadata.fillableNodes.map { it.autofillId }),
                    isForcedInvoke
                )

            val prompt = mContext.getString(R.string.autofill_otp_prompt)
            val otpFillerDataset =
                getOtpDataSetWithDummyFillableValue(prompt)

            val remoteViews = RemoteViewsHelper.viewsWithAuth(mPackageName, prompt)

            val inlinePresentation: InlinePresentation? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Uses slot 0 and passes false positionally for the parameter that the manual
                    // path names isPassword.
                    inlineSuggestionsRequest?.let {
                        RemoteViewsHelper.getInlinePresentation(
                            mPackageName,
                            it,
                            prompt ,
                            null,
                            fillOtpIntentSender,
                            0,
                            false
                        )
                    }
                } else null

            val otpFillerDatasetRemoteViews =
                mDatasetAdapter.buildDataset(
                    fieldTypesByAutofillHint,
                    otpFillerDataset,
                    remoteViews,
                    fillOtpIntentSender.intentSender,
                    mClientViewMetadata.targetPackageName,
                    mClientViewMetadata.associatedDomain,
                    inlinePresentation
                )

            if (otpFillerDatasetRemoteViews != null) {
                fillResponseBuilder.addDataset(otpFillerDatasetRemoteViews)
                onSuccessListener(fillResponseBuilder)
            } else {
                onFailureListener()
            }
        }
    }

    /**
     * Decides the SaveInfo from fillableNodes. With both a username and a password node, it saves
     * both. With only a username on API 29+ (Q), it saves with a delay and stashes the username
     * id. With only a password, it saves only when the incoming client state already holds a
     * stashed username id. In every other case nothing is set.
     */
    private fun setSaveInfo(
        fillResponseBuilder: FillResponse.Builder,
        clientStateBundle: Bundle?
    ) {
        val clientViewMetaDataWebDomain = mClientViewMetadata.webDomainInFocus

        // Sites that transform the password before submit, and browsers that report masked
        // characters, make the captured value differ from the real password, so no SaveInfo is set
        // for them.
        if (clientViewMetaDataWebDomain != null && clientViewMetaDataWebDomain.isSiteThatEncodesHashesPasswordOnSubmit) {
            d { "skipping setSaveInfo because this to site: ${mClientViewMetadata.webDomainInFocus} encodes passwords before submit" }
            return
        }

        if (mClientViewMetadata.getAsKnownBrowser()?.hasPasswordDotIssueDuringAutoSave == true) {
            d { "skipping setSaveInfo because this browser: ${mClientViewMetadata.getAsKnownBrowser()?.appName} sends Stars as password during autosave" }
            return
        }

        val fillableNodes = mClientViewMetadata.fillableNodes
        // Only the first node whose hint is in each hint set counts; later matching nodes are
        // ignored.
        val usernameNode = fillableNodes.firstOrNull { n -> LocalAutofillDataSource.USERNAME_HINTS.contains(n.autofillHint) }
        val passwordNode = fillableNodes.firstOrNull { n -> LocalAutofillDataSource.PASSWORD_HINTS.contains(n.autofillHint) }

        val isBrowser = KnownBrowser.getByPackageName(mClientViewMetadata.targetPackageName) != null

        if (usernameNode != null && passwordNode != null) {
            // Case 1: Both are known
            val saveInfoBuilder = SaveInfo.Builder(SaveInfo.SAVE_DATA_TYPE_USERNAME or SaveInfo.SAVE_DATA_TYPE_PASSWORD, arrayOf(usernameNode.autofillId, passwordNode.autofillId))
            if (isBrowser) {
                // For browsers, saving fires when all tracked views become invisible. On API 28+
                // (P) it also does not fire when the activity finishes; below that the extra flag
                // is 0.
                saveInfoBuilder.setFlags(SaveInfo.FLAG_SAVE_ON_ALL_VIEWS_INVISIBLE.or(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) SaveInfo.FLAG_DONT_SAVE_ON_FINISH else 0))
            }
            fillResponseBuilder.setSaveInfo(saveInfoBuilder.build())
        } else if (usernameNode != null) {
            // Case 2: only the username is known, keep its id in the client state for a later password screen
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val saveInfoBuilder = SaveInfo.Builder(SaveInfo.SAVE_DATA_TYPE_USERNAME, arrayOf(usernameNode.autofillId))
                // FLAG_DELAY_SAVE tells the framework that this screen's data will be combined
                // with a later screen. Below API 29 this branch sets nothing, so a username-only
                // screen gets no SaveInfo.
                saveInfoBuilder.setFlags(SaveInfo.FLAG_DELAY_SAVE)
                fillResponseBuilder.setSaveInfo(saveInfoBuilder.build())
                // Replaces any client state already set on this builder. The key must match the
                // one read in the password-only case.
                fillResponseBuilder.setClientState(Bundle().also {
                    it.putParcelable("username_autofill_id", usernameNode.autofillId)
                })
            }
        } else if (passwordNode != null) {
            // Case 3: only the password is known, pair it with the username id kept in the client state
            val usernameAutofillId = clientStateBundle?.getParcelable("username_autofill_id") as AutofillId?
            if (clientStateBundle != null && usernameAutofillId != null) {
                clientStateBundle.putParcelable("password_autofill_id", passwordNode.autofillId)
                val saveInfoBuilder = SaveInfo.Builder(SaveInfo.SAVE_DATA_TYPE_USERNAME or SaveInfo.SAVE_DATA_TYPE_PASSWORD, arrayOf(usernameAutofillId, passwordNode.autofillId))
                // FLAG_SAVE_ON_ALL_VIEWS_INVISIBLE is set for every app here, unlike the
                // both-known case. FLAG_DONT_SAVE_ON_FINISH is added only for browsers on API 28+.
                saveInfoBuilder.setFlags(SaveInfo.FLAG_SAVE_ON_ALL_VIEWS_INVISIBLE.or(if (isBrowser && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) SaveInfo.FLAG_DONT_SAVE_ON_FINISH else 0))
                fillResponseBuilder.setSaveInfo(saveInfoBuilder.build())
            }
        } else if (fillableNodes.isEmpty()) {
        }
    }
}
