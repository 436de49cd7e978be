package com.zoho.sdk.vault.autofill

import android.app.assist.AssistStructure
import com.zoho.sdk.vault.model.AssociatedDomain

/**
 * Called by [ClientParser.parse] for every node of the structure, with the node's associated
 * domain and whether it is important for autofill (null when nothing decides it).
 */
typealias NodeProcessor = (node: AssistStructure.ViewNode, associatedDomain: AssociatedDomain, isImportantForAutofill: Boolean?) -> Unit
