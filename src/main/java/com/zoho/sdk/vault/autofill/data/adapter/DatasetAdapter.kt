/*
 * Builds one autofill Dataset from saved field values. buildDataset prepares the builder with its
 * presentation and optional authentication, then bindDataset walks every node of the parsed
 * screen, derives each node's field type from its hint, looks up the saved field of that type and
 * lets bindValueToNode write a value matching the node's autofill type. Unimportant nodes, nodes
 * of another domain and ids already bound are skipped.
 */
package com.zoho.sdk.vault.autofill.data.adapter

import android.annotation.TargetApi
import android.app.assist.AssistStructure
import android.content.IntentSender
import android.os.Build
import android.service.autofill.Dataset
import android.service.autofill.InlinePresentation
import android.view.View
import android.view.autofill.AutofillId
import android.view.autofill.AutofillValue
import android.widget.RemoteViews
import com.zoho.sdk.vault.autofill.ClientParser
import com.zoho.sdk.vault.autofill.data.ClientViewMetadata
import com.zoho.sdk.vault.autofill.model.DatasetWithFilledAutofillFields
import com.zoho.sdk.vault.autofill.model.FieldTypeWithHeuristics
import com.zoho.sdk.vault.autofill.model.FilledAutofillField
import com.zoho.sdk.vault.autofill.util.AutofillUtil
import com.zoho.sdk.vault.autofill.util.getCleanHint
import com.zoho.sdk.vault.autofill.util.isFillableField
import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.extensions.isKnownBrowser
import com.zoho.sdk.vault.model.AssociatedDomain
import com.zoho.sdk.vault.util.Util

/**
 * Turns a [DatasetWithFilledAutofillFields] into a framework [Dataset]: every fillable node of the
 * parsed screen whose field type has a value in the dataset gets that value.
 */
@TargetApi(Build.VERSION_CODES.O)
class DatasetAdapter(private val mClientParser: ClientParser) {

    /**
     * Returns null when no node of the screen could be given a value.
     */
    fun buildDataset(
        fieldTypesByAutofillHint: HashMap<String, FieldTypeWithHeuristics>,
        datasetWithFilledAutofillFields: DatasetWithFilledAutofillFields,
        remoteViews: RemoteViews,
        intentSender: IntentSender?,
        targetPackageName: String,
        associatedDomain: AssociatedDomain,
        inlinePresentation: InlinePresentation?
    ): Dataset? {
        val datasetBuilder = Dataset.Builder(remoteViews)
        // Inline presentation needs Android 11 (API R) or later; older versions and a null
        // argument use only the RemoteViews presentation.
        if (inlinePresentation != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            datasetBuilder.setInlinePresentation(inlinePresentation)
        }
        if (intentSender != null) {
            // With an intent sender set, the framework runs that authentication before it fills
            // the values.
            datasetBuilder.setAuthentication(intentSender)
        }
        val setAtLeastOneValue = bindDataset(
            fieldTypesByAutofillHint,
            datasetWithFilledAutofillFields,
            datasetBuilder,
            targetPackageName,
            associatedDomain
        )
        // Dataset.Builder.build throws when no value was set, so a screen with no match returns
        // null instead.
        return if (setAtLeastOneValue) datasetBuilder.build() else null
    }

    private fun bindDataset(
        fieldTypesByAutofillHint: HashMap<String, FieldTypeWithHeuristics>,
        datasetWithFilledAutofillFields: DatasetWithFilledAutofillFields,
        datasetBuilder: Dataset.Builder,
        targetPackageName: String,
        associatedDomain: AssociatedDomain
    ): Boolean {
        var setValueAtLeastOnce = false
        // If several saved fields share a type name, associateBy keeps the last one.
        val filledAutofillFieldsByTypeName =
            datasetWithFilledAutofillFields.filledAutofillFields.associateBy { it.fieldTypeName }
        // The domain that nodes must match: the page's web domain when known, otherwise one
        // derived from the target package name.
        val domainToCheck = associatedDomain.webDomain ?: Util.getUrlFromPackageName(targetPackageName)
        val isBrowser = mClientParser.isKnownBrowser()
        val boundAutofillIds = HashSet<AutofillId>()
        mClientParser.parse { node, nodeDomain, isImportant ->
            if (isImportant == false) return@parse
            val autofillId = node.autofillId ?: return@parse
            // Each autofill id is bound once; a later node with the same id keeps the first value.
            if (boundAutofillIds.contains(autofillId)) return@parse
            // A node that fails isFillableField is still tried when the client's workaround marks
            // non-standard fields fillable; a null workaround counts as not set.
            if (!node.isFillableField() && mClientParser.clientAsAppWithWorkAround?.isNonStandardFillableField != true) {
                return@parse
            }
            // A field of another site (an iframe of a different domain) is never filled.
            if (ClientViewMetadata.isDomainMismatch(domainToCheck, nodeDomain.value, isBrowser)) {
                return@parse
            }
            val hint = node.getCleanHint(
                fieldTypesByAutofillHint,
                mClientParser.clientAsAppWithWorkAround,
                mClientParser.isForcedInvoke,
                mClientParser.eventClassName
            ).first ?: return@parse
            // The hint maps to its field type's name; a hint missing from the map, or without a
            // fillable type, serves as the type name itself, so an unmapped hint h matches a saved
            // field whose fieldTypeName is h.
            val fieldTypeName = fieldTypesByAutofillHint[hint]?.fillableFieldType?.typeName ?: hint
            val field = filledAutofillFieldsByTypeName[fieldTypeName] ?: return@parse
            // Only a node that really received a value is recorded, so its id stays free for
            // another node when its type found no usable value.
            if (bindValueToNode(node, autofillId, field, datasetBuilder)) {
                boundAutofillIds.add(autofillId)
                setValueAtLeastOnce = true
            }
        }
        return setValueAtLeastOnce
    }

    private fun bindValueToNode(
        viewNode: AssistStructure.ViewNode,
        autofillId: AutofillId,
        field: FilledAutofillField,
        builder: Dataset.Builder
    ): Boolean {
        // Chooses the value kind by the node's autofill type; every branch that finds no value
        // falls through to return false.
        when (val autofillType = viewNode.autofillType) {
            View.AUTOFILL_TYPE_LIST -> {
                val options = viewNode.autofillOptions
                // A list node gets the index of the text value among its options; -1, from no
                // options or no match, leaves the node unfilled.
                val listValue = if (options != null) AutofillUtil.indexOf(options, field.textValue) else -1
                if (listValue != -1) {
                    builder.setValue(autofillId, AutofillValue.forList(listValue))
                    return true
                }
            }
            View.AUTOFILL_TYPE_DATE -> {
                field.dateValue?.let {
                    builder.setValue(autofillId, AutofillValue.forDate(it))
                    return true
                }
            }
            View.AUTOFILL_TYPE_TEXT -> {
                field.textValue?.let {
                    builder.setValue(autofillId, AutofillValue.forText(it))
                    return true
                }
            }
            View.AUTOFILL_TYPE_TOGGLE -> {
                field.toggleValue?.let {
                    builder.setValue(autofillId, AutofillValue.forToggle(it))
                    return true
                }
            }
            else -> d { "autofill: invalid autofill type $autofillType for ${viewNode.idEntry}" }
        }
        return false
    }
}
