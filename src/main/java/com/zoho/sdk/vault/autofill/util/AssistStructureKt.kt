/*
 * Extension helpers that read Android AssistStructure view nodes to decide which ones are fillable
 * and to collect their hints and web domains. traverseRoot walks the tree depth-first through
 * visible children and passes each node's resolved domain and search-like flag down, so the
 * callback sees inherited context. getCleanHint turns a node's id, hint and HTML attributes into
 * one string plus a flag marking it excluded or search-like.
 */
@file:JvmName("AssistStructureKt")
@file:JvmMultifileClass

package com.zoho.sdk.vault.autofill.util

import android.annotation.TargetApi
import android.app.assist.AssistStructure
import android.os.Build
import android.text.InputType
import android.view.View

import com.zoho.sdk.vault.autofill.model.FieldTypeWithHeuristics
import com.zoho.sdk.vault.model.AssociatedDomain
import com.zoho.sdk.vault.util.AppWithWorkAround

import java.util.HashMap

fun AssistStructure.ViewNode.dump(): String =
    "ViewNode(className=$className, idEntry=$idEntry, hint=$hint, inputType=$inputType, childCount=$childCount)"

/**
 * A node counts as editable if any single check passes, so a view with a nonzero inputType, or an
 * id containing "password" in any case, qualifies whatever its class.
 */
@TargetApi(Build.VERSION_CODES.M)
fun AssistStructure.ViewNode.isEditText(): Boolean = (this.className?.contains("EditText") == true)
        // Views like AutoCompleteTextView don't contain EditText in their class name
        || this.autofillHints?.isNotEmpty() == true
        || this.inputType != 0
        || this.idEntry?.contains("username", true) == true
        || this.idEntry?.contains("password", true) == true

/**
 * The tag comparison is case-sensitive, so "INPUT" gives false; a node without htmlInfo or tag
 * also gives false.
 */
@TargetApi(Build.VERSION_CODES.O)
fun AssistStructure.ViewNode.isHtmlInputField(): Boolean = this.htmlInfo?.tag.equals("input", false)

/**
 * An invalid incoming domain is replaced by the node's own parsed webDomain, or stays invalid when
 * the node has none; otherwise resolution is delegated to the incoming domain.
 */
fun AssistStructure.ViewNode.getAssociatedDomain(domain: AssociatedDomain): AssociatedDomain {
    if (domain == AssociatedDomain.DOMAIN_INVALID) {
        return if (this.webDomain != null) {
            AssociatedDomain.fromEncodedUrl(this.webDomain)!!
        } else {
            AssociatedDomain.DOMAIN_INVALID
        }
    }

    return domain.getDomainOfFieldOrPassThroughDomainWith(this.webDomain)
}

@TargetApi(Build.VERSION_CODES.M)
fun AssistStructure.ViewNode.getChildNodes(): List<AssistStructure.ViewNode> {
    // Only VISIBLE children are kept, so hidden or gone subtrees are left out of every walk built
    // on this.
    return (0 until childCount).mapNotNull {
        val childNode = this.getChildAt(it)
        if (childNode.visibility == View.VISIBLE) {
            childNode!!
        } else {
            null
        }
    }.toList()
}

@TargetApi(Build.VERSION_CODES.O)
fun AssistStructure.ViewNode.getDeepHints(): List<CharSequence> {
    val hintCollector = mutableListOf<CharSequence>()
    getDeepAutofillHints(this, hintCollector)
    return hintCollector
}

@TargetApi(Build.VERSION_CODES.O)
private fun getDeepAutofillHints(node: AssistStructure.ViewNode, hintCollector: MutableList<CharSequence>) {
    node.getChildNodes().forEach {
        if (!it.isEditText()) {
            getDeepAutofillHints(it, hintCollector)
        }
    }

    hintCollector += node.autofillHints ?: arrayOf<String>()
    hintCollector += node.hint ?: ""
}

val AssistStructure.ViewNode.hasSearchLikeAttributes: Boolean
    get() = listOfNotNull(this.idEntry, this.hint, this.className, this.contentDescription?.toString())
        .any { it.contains("search", true) }

fun AssistStructure.ViewNode.isFillableField(): Boolean {
    return this.isInputField() || this.isHtmlInputField()
}

// Date and time inputs are not treated as input fields
fun AssistStructure.ViewNode.isInputField() : Boolean {
    return this.isEditText() && (this.inputType and InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_DATETIME
}

// Walks the node tree; children are visited only while the callback returns true
fun AssistStructure.ViewNode.traverseRoot(
    domain: AssociatedDomain,
    hasSearchLikeAttributeForEveryViewNode: Boolean = false,
    onNode: (AssistStructure.ViewNode, AssociatedDomain, Boolean) -> Boolean
) {
    val nodeDomain = this.getAssociatedDomain(domain)
    // Once any ancestor is search-like, the flag stays true for the whole subtree.
    val hasSearchLike = hasSearchLikeAttributeForEveryViewNode || this.hasSearchLikeAttributes
    if (!onNode(this, nodeDomain, hasSearchLike)) {
        return
    }
    this.getChildNodes().forEach {
        it.traverseRoot(nodeDomain, hasSearchLike, onNode)
    }
}

fun AssistStructure.ViewNode.getCleanHint(
    excludeResIdAndDefInputTypes: HashMap<String, FieldTypeWithHeuristics>,
    app: AppWithWorkAround,
    hasSearchLikeAttributeForEveryViewNode: Boolean,
    packageName: String
): Pair<String, Boolean> {
    if (this.isHtmlInputField() && this.isEditText()) {
        return Pair("", hasSearchLikeAttributeForEveryViewNode)
    }

    val idEntry: String = this.idEntry ?: ""
    var htmlInfoAttr = ""
    if (this.isHtmlInputField()) {
        htmlInfoAttr = this.htmlInfo?.attributes?.joinToString(" ") {
            it.first + " " + it.second
        } ?: ""
    }
    // For example, idEntry "user_name", hint "Email" and no HTML attributes give "user_name Email"
    // after trimming.
    val hint = (idEntry + " " + (this.hint ?: "") + " " + htmlInfoAttr).trim()

    // Branch order matters. An id containing any excluded seed wins with an empty hint. Otherwise,
    // an exact id key in the map marks the node excluded, but only when it is not already
    // search-like. In every other case the flag comes from inherited or own search-like
    // attributes.
    return if (app.excludedResIdAndDefSeeds.any { x -> idEntry.contains(x, true) }) {
        Pair("", true)
    } else if (!hasSearchLikeAttributeForEveryViewNode && excludeResIdAndDefInputTypes.containsKey(idEntry)) {
        Pair(hint, true)
    } else {
        Pair(hint, hasSearchLikeAttributeForEveryViewNode || this.hasSearchLikeAttributes)
    }
}
