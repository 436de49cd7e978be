/*
 * Holds what autofill extracted from a client screen: the fillable nodes, save type, focused ids,
 * focused web domain, every web domain seen and the target package. The warning checks compare top
 * private domains or hosts of these URLs. The hand-written equals, hashCode and toString compare
 * the focused-id array by content and mask filled values in log text.
 */
package com.zoho.sdk.vault.autofill.data

import android.view.autofill.AutofillId
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.extensions.associatedDomain
import com.zoho.sdk.vault.extensions.hasUrlOfSameTopPrivateDomain
import com.zoho.sdk.vault.extensions.topPrivateDomainUrl
import com.zoho.sdk.vault.model.AssociatedDomain
import com.zoho.sdk.vault.util.KnownBrowser
import com.zoho.sdk.vault.util.Util
import java.net.URL

/**
 * `ClientViewMetadata` encapsulates the information present in the relevant view of the client
 */
class ClientViewMetadata(
    val fillableNodes: ArrayList<FillableNode>,
    private val saveType: Int,
    private val focusedIds: Array<AutofillId>,
    val webDomainInFocus: URL?,
    val allWebDomainsInTheScreen: ArrayList<URL>,
    val targetPackageName: String
) {


    /**
     * One hint per fillable node, in list order; duplicates are kept.
     */
    val allHints: List<String>
        get() = fillableNodes.map { it.autofillHint }

    internal val urlFormPackageName: URL?
        get() = Util.getUrlFromPackageName(targetPackageName)

    /**
     * True only when a focused web domain exists and at least one screen URL has a different
     * topPrivateDomainUrl. An empty list or a null focus gives false, because the comparison
     * inside the loop needs a non-null focused value.
     */
    fun hasMultipleWebDomains(): Boolean {
        if (allWebDomainsInTheScreen.size < 1) {
            return false
        }
        val topPrivateDomainOfFocusedDomain = webDomainInFocus?.let { it.topPrivateDomainUrl }
        for (url in allWebDomainsInTheScreen) {
            if (topPrivateDomainOfFocusedDomain != null && topPrivateDomainOfFocusedDomain != url.topPrivateDomainUrl) {
                return true
            }
        }
        return false
    }

    internal fun getAsKnownBrowser(): KnownBrowser? {
        return KnownBrowser.getByPackageName(targetPackageName)
    }

    /**
     * Holds the fillable autofill nodes information
     * @param autofillId : autofill id
     * @param autofillHint : autofill hint
     * @param associatedDomain : associated domain
     * @param filledValue : filled value
     * @param isWorkAroundAddedForNode : is workaround added for this node
     */
    data class FillableNode(
        val autofillId: AutofillId,
        val autofillHint: String,
        val associatedDomain: AssociatedDomain,
        val filledValue: String?,
        val isWorkAroundAddedForNode: Boolean
    ) {
        /**
         * Nonblank filled values print as #MASKED#, while null or blank values print as they are.
         * isWorkAroundAddedForNode is left out of the text.
         */
        override fun toString(): String {
            var toLog = filledValue
            if (toLog != null && !toLog.isBlank()) {
                toLog = "#MASKED#"
            }
            return "FillableNode(autofillId=$autofillId, autofillHint='$autofillHint', associatedDomain='$associatedDomain', filledValue=$toLog)"
        }
    }


    override fun toString(): String {
        // Nodes are printed through FillableNode.toString, so filled values stay masked here as
        // well.
        return "ClientViewMetadata(fillableNodes=$fillableNodes, saveType=$saveType, focusedIds=${focusedIds.contentToString()}, webDomain=$webDomainInFocus, allWebDomainsInTheScreen=$allWebDomainsInTheScreen, targetPackageName='$targetPackageName')"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class comparison, so an instance of a subclass never equals a ClientViewMetadata.
        if (javaClass != other?.javaClass) return false

        other as ClientViewMetadata

        if (fillableNodes != other.fillableNodes) return false
        if (saveType != other.saveType) return false
        // Uses contentEquals because == on arrays compares identity; hashCode uses contentHashCode
        // to match.
        if (!focusedIds.contentEquals(other.focusedIds)) return false
        if (webDomainInFocus != other.webDomainInFocus) return false
        if (allWebDomainsInTheScreen != other.allWebDomainsInTheScreen) return false
        if (targetPackageName != other.targetPackageName) return false

        return true
    }

    /**
     * Covers the same six fields as equals, so equal objects produce equal hashes.
     */
    override fun hashCode(): Int {
        var result = fillableNodes.hashCode()
        result = 31 * result + saveType
        result = 31 * result + focusedIds.contentHashCode()
        result = 31 * result + (webDomainInFocus?.hashCode() ?: 0)
        result = 31 * result + allWebDomainsInTheScreen.hashCode()
        result = 31 * result + targetPackageName.hashCode()
        return result
    }

    /**
     * Warns on mixed domains unless the target is a known browser whose
     * isAllTabsUnderOneAssistStructure flag is set. Any other app always warns when
     * hasMultipleWebDomains is true.
     */
    fun isWarnMultipleWebDomains(): Boolean {
        if (hasMultipleWebDomains()) {
            if (getAsKnownBrowser() == null)
                return true
            if (!getAsKnownBrowser()!!.isAllTabsUnderOneAssistStructure)
                return true
        }
        return false
    }

    /**
     * True when none of the secret's URLs shares a top private domain with this metadata's
     * associatedDomain value, as judged by hasUrlOfSameTopPrivateDomain.
     */
    fun isWarnDomainMismatchWithSecret(secret: Secret): Boolean {
        return !secret.urls.hasUrlOfSameTopPrivateDomain(associatedDomain.value)
    }

    companion object {
        /**
         * Compares hosts only, so differences in scheme, port or path never count as a mismatch.
         */
        fun isDomainMismatch(
            domainToCheck: URL?,
            nodeDomain: URL?,
            isNodeFromBrowser: Boolean
        ): Boolean {
            // For browsers, a node without a host is never a mismatch. For apps, two null hosts
            // match, but a null node host against a domainToCheck with host a.com is a mismatch.
            // Hosts are compared as exact strings, so letter case matters.
            return if (isNodeFromBrowser) {
                nodeDomain?.host != null && nodeDomain.host != domainToCheck?.host
            } else nodeDomain?.host != domainToCheck?.host
        }
    }
}
