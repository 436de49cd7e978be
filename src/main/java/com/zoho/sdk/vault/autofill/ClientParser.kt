/*
 * Walks every window of one or more AssistStructure snapshots and hands each view node to a
 * caller-supplied NodeProcessor, tagged with the package of the structure it came from. The last
 * structure in the list sets the event's activity class and package. That class and package then
 * drive the known-browser, workaround and vault-screen lookups held as properties.
 */
package com.zoho.sdk.vault.autofill

import android.app.assist.AssistStructure
import com.google.common.base.Preconditions
import com.google.common.collect.ImmutableList
import com.zoho.sdk.vault.autofill.util.traverseRoot
import com.zoho.sdk.vault.model.AssociatedDomain
import com.zoho.sdk.vault.util.AppWithWorkAround
import com.zoho.sdk.vault.util.KnownBrowser
import com.zoho.sdk.vault.util.VaultScreenWithAutofillPreference

/**
 * Traverses through client views present in the editors
 */
class ClientParser(
    private val mStructures: List<AssistStructure>,
    val isForcedInvoke: Boolean
) {


    /**
     * Taken from the last structure, so an empty list fails here with IndexOutOfBoundsException.
     * Property initializers run in declaration order, so this happens before the init null check
     * below.
     */
    val eventClassName: String =
        mStructures[mStructures.size - 1]
            .activityComponent.className
    val eventPackageName: String =
        mStructures[mStructures.size - 1]
            .activityComponent.packageName
    internal val clientAsKnownBrowser: KnownBrowser? = KnownBrowser.getByPackageName(eventPackageName)
    val clientAsAppWithWorkAround: AppWithWorkAround? =
        AppWithWorkAround.getByPackageName(eventPackageName)

    /**
     * Looked up by the activity class name, not by the package, unlike the two lookups above.
     */
    val clientAsVaultScreenWithAutofillPreference: VaultScreenWithAutofillPreference? =
        VaultScreenWithAutofillPreference.getByScreenName(eventClassName)

    init {
        Preconditions.checkNotNull(mStructures)
    }

    /**
     * For one assistStructure
     * @param structure : the AssistStructure
     * @param isManual : boolean
     */
    constructor(structure: AssistStructure, isManual: Boolean) : this(ImmutableList.of(structure), isManual)

    /**
     * Proceeds further to parse
     * @param processor : The NodeProcessor listener
     */
    @Throws(IllegalStateException::class)
    fun parse(processor: NodeProcessor) {
        // Adapts the processor to the Boolean-returning callback that traverseRoot takes. It calls
        // the processor for each node, passes the tab-URL flag through unchanged and always
        // answers false.
        val noBreakProcessor =
            { node: AssistStructure.ViewNode, associatedDomain: AssociatedDomain, isCorrectTabUrl: Boolean? ->
                processor(node, associatedDomain, isCorrectTabUrl)
                false
            }
        for (structure in mStructures) {
            val nodes = structure.windowNodeCount
            for (i in 0 until nodes) {
                val viewNode = structure.getWindowNodeAt(i).rootViewNode
                // Each structure's own package is used here, not eventPackageName. With several
                // structures, nodes from earlier ones carry their own app's domain.
                val packageName = structure.activityComponent.packageName
                val associatedDomain = AssociatedDomain(packageName)
                viewNode.traverseRoot(associatedDomain, processor = noBreakProcessor)
            }
        }
    }
}
