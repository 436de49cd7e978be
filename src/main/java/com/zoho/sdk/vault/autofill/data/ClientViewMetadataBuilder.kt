package com.zoho.sdk.vault.autofill.data

import android.app.assist.AssistStructure
import android.os.Bundle
import android.util.MutableInt
import android.view.autofill.AutofillId
import com.zoho.sdk.vault.autofill.ClientParser
import com.zoho.sdk.vault.autofill.data.ClientViewMetadata.FillableNode
import com.zoho.sdk.vault.autofill.model.FieldTypeWithHeuristics
import com.zoho.sdk.vault.autofill.util.dump
import com.zoho.sdk.vault.autofill.util.getCleanHint
import com.zoho.sdk.vault.autofill.util.deepHints
import com.zoho.sdk.vault.autofill.util.isFillableField
import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.extensions.isKnownBrowser
import com.zoho.sdk.vault.model.AssociatedDomain
import com.zoho.sdk.vault.util.AppWithWorkAround
import com.zoho.sdk.vault.util.Util
import java.net.URL

class ClientViewMetadataBuilder(
    private val mClientParser: ClientParser,
    private val mFieldTypesByAutofillHint: HashMap<String, FieldTypeWithHeuristics>,
    private val targetPackageName: String,
    private val isSaveRequest: Boolean
) {
    /**
     * Parses the clientState and collects fillable nodes, associated web domains and autofill hints.
     * Also identifies focused nodes, and removes nodes that do not belong
     * to the current page (e.g., when browser has multiple tabs).
     *
     * @param clientStateBundle the bundle of data set during an earlier request to identify nodes to be saved
     */
    @Throws(IllegalStateException::class)
    fun buildClientViewMetadata(clientStateBundle: Bundle?): ClientViewMetadata {
        // fillableNodes - only nodes that can be filled
        val fillableNodes = arrayListOf<FillableNode>()
        // Starts as an empty save-type mask that collected fields OR their save type into.
        val autofillSaveType = MutableInt(0)
        val allWebDomainsInTheScreen = arrayListOf<URL>()
        val focusedAutofillIds = arrayListOf<AutofillId>()
        var webDomainInFocus: URL? = null

        val clientStateBundleAutofillIds = ArrayList<AutofillId>()
        // Client-state ids are used only on save requests; on a fill request this list stays empty
        // and normal field detection applies.
        if (isSaveRequest && clientStateBundle != null) {
            clientStateBundle.getParcelable<AutofillId>("username_autofill_id")
                ?.let { clientStateBundleAutofillIds.add(it) }
            clientStateBundle.getParcelable<AutofillId>("password_autofill_id")
                ?.let { clientStateBundleAutofillIds.add(it) }
        }

        mClientParser.parse { node, associatedDomain, isImportant ->
            val autofillId = node.autofillId ?: return@parse

            // A null importance flag counts as important, so only an explicit false skips
            // collection; focus and domain data are still gathered for skipped nodes.
            if (isImportant != false) {
                collectFillableFieldsAndOtherMetadata(
                    node = node,
                    associatedDomain = associatedDomain,
                    clientAsAppWithWorkAround = mClientParser.clientAsAppWithWorkAround,
                    isForcedInvoke = mClientParser.isForcedInvoke,
                    isSaveRequest = isSaveRequest,
                    autofillSaveType = autofillSaveType,
                    clientStateBundleAutofillIds = clientStateBundleAutofillIds,
                    fieldTypesByAutofillHint = mFieldTypesByAutofillHint,
                    fillableNodes = fillableNodes,
                    eventClassName = mClientParser.eventClassName
                )
            } else {
                d { "autofill, debug.. skipped node as it is not important for autofill: ${node.dump()}" }
            }

            if (node.isFocused) {
                focusedAutofillIds.add(autofillId)
            }

            // collect all web domains in the screen
            // The domain of a focused node is always taken as the domain in focus; the domain of a
            // non-focused node only when the client is a known browser whose tabs are not all under
            // one assist structure.
            val webDomain = associatedDomain.webDomain

            if (webDomain != null) {
                // A focused node always sets the domain in focus; a later non-focused node can
                // still overwrite it when the known browser keeps tabs in separate structures.
                if (node.isFocused) {
                    webDomainInFocus = webDomain
                } else {
                    // In case where all the tabs are under one assist structure, and node not focused, don't set the domain.
                    if (mClientParser.clientAsKnownBrowser?.isAllTabsUnderOneAssistStructure == false) {
                        webDomainInFocus = webDomain
                    }
                }

                // Keeps each domain once, in the order first seen.
                if (!allWebDomainsInTheScreen.contains(webDomain)) {
                    allWebDomainsInTheScreen.add(webDomain)
                }
            }
        }

        // Focused ids are taken before the domain filter, so a focused node removed for a mismatch
        // stays listed as focused.
        val focusedAutofillIdsArray = focusedAutofillIds.toTypedArray()

        // remove invalid nodes caused due to
        // - node belonging to a page other than the desired page (e.g., when browser has multiple tabs)
        fillableNodes.removeAll { node ->
            // Compare webDomainInFocus with node domain, else compare targetPackageName with the node domain
            val domainToCheck = webDomainInFocus ?: Util.getUrlFromPackageName(targetPackageName)
            val nodeDomain = node.associatedDomain.value
            // Nodes that fail the domain check are dropped here, after the whole tree is parsed,
            // because the domain in focus is known only then.
            val shouldBeRemoved = ClientViewMetadata.isDomainMismatch(domainToCheck, nodeDomain, mClientParser.isKnownBrowser())
            if (shouldBeRemoved) {
                d { "autofill: Node removed due to domain mismatch, domainToCheck: $domainToCheck, nodeDomain: $nodeDomain, node: $node" }
            }
            shouldBeRemoved
        }

        // If there is no 'password' node, drop the 'username' nodes that were only added
        // because of the workaround of the @AppWithWorkAround
        val clientAsAppWithWorkAround = mClientParser.clientAsAppWithWorkAround
        // Applies only when all three workaround conditions hold; otherwise username nodes added
        // by the workaround stay even without a password node.
        if (clientAsAppWithWorkAround != null
                && clientAsAppWithWorkAround.isAutofillTypeSetButUsernameHintNull
                && clientAsAppWithWorkAround.isAllScreensUnderSameActivity
        ) {
            // Username nodes added by the workaround are kept only when some password node
            // survived the domain filter above, since this runs after it.
            val isPasswordFound = fillableNodes.isNotEmpty() && fillableNodes.any { it.autofillHint == "password" }

            if (!isPasswordFound) {
                fillableNodes.removeAll { it.isWorkAroundAddedForNode && it.autofillHint == "username" }
            }
        }

        return ClientViewMetadata(
            fillableNodes = fillableNodes,
            saveType = autofillSaveType.value,
            focusedIds = focusedAutofillIdsArray,
            webDomainInFocus = webDomainInFocus,
            allWebDomainsInTheScreen = allWebDomainsInTheScreen,
            targetPackageName = targetPackageName
        )
    }

    companion object {
        /**
         * Collects fillable nodes, their autofill hints, and autofill save type.
         *
         * @param node node of type AssistStructure.ViewNode
         * @param clientAsAppWithWorkAround AppWithWorkAround object containing any workaround needed for autofill field identification
         * @param isForcedInvoke if the event that triggered the autofill request was because of a manually triggered fill session
         * @param isSaveRequest true if the invoke intent was for save request
         * @param autofillSaveType the supported Autofill.API save-types by AssistStructure
         * @param clientStateBundleAutofillIds autofill ids from the previous fill-request cycle
         * @param fieldTypesByAutofillHint field type and their potential heuristic-hint strings that the SDK looks out for in WebView nodes
         * @param fillableNodes the collected nodes to be used for fill response
         * @param eventClassName class name of the event that triggered the request
         */
        fun collectFillableFieldsAndOtherMetadata(
            node: AssistStructure.ViewNode,
            associatedDomain: AssociatedDomain,
            clientAsAppWithWorkAround: AppWithWorkAround?,
            isForcedInvoke: Boolean,
            isSaveRequest: Boolean,
            autofillSaveType: MutableInt,
            clientStateBundleAutofillIds: List<AutofillId>,
            fieldTypesByAutofillHint: HashMap<String, FieldTypeWithHeuristics>,
            fillableNodes: MutableList<FillableNode>,
            eventClassName: String
        ) {
            // Reads the autofill type without using the result.
            node.autofillType

            val autofillId = node.autofillId ?: return

            var fillableNode: FillableNode?

            // When isSaveRequest is true
            if (isSaveRequest && !clientStateBundleAutofillIds.isNullOrEmpty()) {
                // collect nodes from the previous fill-request that we sent. This data is obtained from save-request.
                if (clientStateBundleAutofillIds.contains(autofillId)) {
                    val heuristicHintInAutofillIdToUse = node.getCleanHint(
                        fieldTypesByAutofillHint = fieldTypesByAutofillHint,
                        appWithWorkAround = clientAsAppWithWorkAround,
                        isForcedInvoke = isForcedInvoke,
                        eventClassName = eventClassName
                    )

                    fillableNode = heuristicHintInAutofillIdToUse.first?.let {
                        // A node listed in the client state is kept only when it still holds a text value.
                        val av = node.autofillValue
                        if (av == null || !av.isText) return@let null
                        val text = av.textValue.toString()
                        FillableNode(
                            autofillId = autofillId,
                            autofillHint = it,
                            associatedDomain = associatedDomain,
                            filledValue = text,
                            isWorkAroundAddedForNode = heuristicHintInAutofillIdToUse.second,
                        )
                    }
                } else {
                    fillableNode = null
                }
            } else if (node.isFillableField() || (clientAsAppWithWorkAround?.isNonStandardFillableField == true)) {
                val heuristicHintInAutofillIdToUse = node.getCleanHint(
                    fieldTypesByAutofillHint = fieldTypesByAutofillHint,
                    appWithWorkAround = clientAsAppWithWorkAround,
                    isForcedInvoke = isForcedInvoke,
                    eventClassName = eventClassName
                )

                val hint = heuristicHintInAutofillIdToUse.first
                // A hint only makes a node fillable if it maps to a field type; its save type is
                // then OR-ed into the running mask, so several fields build up a combined value
                // such as username bits | password bits.
                fillableNode = if (hint != null && fieldTypesByAutofillHint[hint]?.fillableFieldType != null) {
                    // autofillSaveType |= save type of the field
                    autofillSaveType.value = autofillSaveType.value or fieldTypesByAutofillHint[hint]!!.fillableFieldType.saveInfo

                    // update value only if it is a save request.
                    if (isSaveRequest) {
                        node.autofillValue?.let { av ->
                            // only text values are read
                            if (av.isText) {
                                // The node's autofillValue is already known non-null and text
                                // here, so the !! cannot throw; only text values are kept as field
                                // values.
                                val text = node.autofillValue!!.textValue.toString()

                                FillableNode(
                                    autofillId = autofillId,
                                    autofillHint = hint,
                                    associatedDomain = associatedDomain,
                                    filledValue = text,
                                    isWorkAroundAddedForNode = heuristicHintInAutofillIdToUse.second,
                                )
                            } else {
                                null
                            }
                        }
                    } else {
                        FillableNode(
                                autofillId = autofillId,
                                autofillHint = hint,
                                associatedDomain = associatedDomain,
                                filledValue = null,
                                isWorkAroundAddedForNode = heuristicHintInAutofillIdToUse.second,
                        )
                    }
                } else {
                    // log the skipped field unless a node with the same id was already collected
                    if (fillableNodes.firstOrNull { node -> node.autofillId == autofillId} == null) {
                        d { "autofill, debug.. skipped editText hint: ${node.deepHints}" }
                    }
                    null
                }
            } else {
                fillableNode = null
            }

            // replace any node already collected for the same autofill id
            if (fillableNode != null) {
                val existingId = fillableNodes.firstOrNull { it.autofillId == autofillId }
                if (existingId == null) {
                    fillableNodes.add(fillableNode)
                } else {
                    // id already exists, remove and add
                    fillableNodes.removeAll { it.autofillId == autofillId }
                    fillableNodes.add(fillableNode)
                }
            }
        }
    }
}
