@file:JvmName("AssistStructureKt")
@file:JvmMultifileClass

package com.zoho.sdk.vault.autofill.util

import android.annotation.TargetApi
import android.app.assist.AssistStructure
import android.os.Build
import android.view.View
import android.view.autofill.AutofillValue
import com.zoho.sdk.vault.autofill.data.source.local.LocalAutofillDataSource
import com.zoho.sdk.vault.autofill.model.FieldTypeWithHeuristics
import com.zoho.sdk.vault.extensions.escapeForXml
import com.zoho.sdk.vault.extensions.nullIfEmpty
import com.zoho.sdk.vault.extensions.toURL
import com.zoho.sdk.vault.model.AssociatedDomain
import com.zoho.sdk.vault.util.AppWithWorkAround
import java.net.URL

/**
 * Finds if the [AssistStructure.ViewNode] is a valid input field or not.
 *
 * @return `true` if the [AssistStructure.ViewNode] is a valid input field.
 */
internal fun AssistStructure.ViewNode.isInputField() =
    (isEditText() || isHtmlInputField()) && !hasSearchLikeAttributes

/**
 * Finds if the [AssistStructure.ViewNode] has a field that is meant for searching or not.
 *
 * @return `true` if the [AssistStructure.ViewNode] has a field that is meant for
 * searching, else `false`.
 */
internal val AssistStructure.ViewNode.hasSearchLikeAttributes
    get() = deepHints.any {
        // The match is case-insensitive and works by substring, so both "Search" and "searchBox"
        // exclude the field.
        it.contains("search", true)
    }

/**
 * Finds if the [AssistStructure.ViewNode] is a valid fillable field or not.
 *
 * @return `true` if the [AssistStructure.ViewNode] is a valid fillable field.
 */
internal fun AssistStructure.ViewNode.isFillableField() = isInputField()

/**
 * Finds if the [AssistStructure.ViewNode] is a HTML input field or not.
 *
 * @return `true` if the [AssistStructure.ViewNode] is a HTML input field.
 */
@TargetApi(Build.VERSION_CODES.O)
internal fun AssistStructure.ViewNode.isHtmlInputField() =
    htmlInfo?.tag?.toLowerCase() == "input"

/**
 * Finds if the [AssistStructure.ViewNode] is a [EditText] type field or not.
 *
 * @return `true` if the [AssistStructure.ViewNode] is a [EditText] type field.
 */
@TargetApi(Build.VERSION_CODES.M)
internal fun AssistStructure.ViewNode.isEditText() =
    className == "android.widget.EditText" ||
            className == "android.inputmethodservice.ExtractEditText" ||
            className == "android.widget.AutoCompleteTextView" ||
            className == "android.widget.MultiAutoCompleteTextView"

/**
 * Children [AssistStructure.ViewNode]s of the [AssistStructure.ViewNode].
 */
@get:TargetApi(Build.VERSION_CODES.M)
internal val AssistStructure.ViewNode.childNodes
    get() = (0 until childCount).map { getChildAt(it) }

/**
 * Collects the hints of the [AssistStructure.ViewNode] from its autofill hints, the leading autofill
 * options, hint, content description, text, HTML attribute values and id entries without duplicates.
 */
@get:TargetApi(Build.VERSION_CODES.O)
internal val AssistStructure.ViewNode.deepHints: List<CharSequence>
    get() {
        val hints = mutableListOf<CharSequence>()
        autofillHints?.forEach {
            if (it != null) hints.add(it)
        }
        // sliceArray(0..10) is inclusive, so an array with more than 10 options keeps 11 of them.
        // For example, 25 options give indices 0 to 10.
        autofillOptions?.let { options ->
            if (options.size > 10) options.sliceArray(0..10) else options
        }?.forEach {
            if (it != null && !hints.contains(it)) hints.add(it)
        }
        hint?.let {
            if (it.isNotBlank() && !hints.contains(it)) hints.add(it)
        }
        contentDescription?.let {
            if (it.isNotBlank() && !hints.contains(it)) hints.add(it)
        }
        // The text of an edit text is the user's input, not a hint
        text?.let {
            // Text is skipped for EditText-like nodes even when it is not blank.
            if (it.isNotBlank() && !isEditText() && !hints.contains(it)) hints.add(it)
        }
        htmlInfo?.attributes?.forEach { attribute ->
            attribute.second?.let {
                if (it.isNotBlank() && !hints.contains(it)) hints.add(it)
            }
        }
        // idEntry and textIdEntry have no blank check, unlike the hints above. Their only filter
        // is the duplicate check.
        idEntry?.let {
            if (!hints.contains(it)) hints.add(it)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // textIdEntry is read only from API 28 on.
            textIdEntry?.let {
                if (!hints.contains(it)) hints.add(it)
            }
        }
        return hints
    }

/**
 * Gets the clean hint of the [AssistStructure.ViewNode] from the list of [deep hints][deepHints].
 *
 * @param fieldTypesByAutofillHint the map of default hints and their types to match with these hints.
 * @param appWithWorkAround to check if the current app enlisted in work around list.
 * @param isForcedInvoke check if the autofill interface is invoked forcely or not.
 */
internal fun AssistStructure.ViewNode.getCleanHint(
    fieldTypesByAutofillHint: HashMap<String, FieldTypeWithHeuristics>,
    appWithWorkAround: AppWithWorkAround?,
    isForcedInvoke: Boolean,
    eventClassName: String
): Pair<String?, Boolean> {
    // Get the flat deep hints off the current view
    val deepHintsAsString = deepHints.map { it.toString() }


    /**
     *  Check whether an input field whose hint is `tel` has any hint that indicates
     *  that it is an OTP field.
     */
    val operationalDefaultHints = fieldTypesByAutofillHint.keys.intersect(deepHintsAsString)

    // A "tel" match is checked for OTP wording first. Without this step a phone-typed OTP field
    // would fall through to the plain "tel" field type below.
    operationalDefaultHints.firstOrNull()
        ?.equals("tel")?.let {
        if (it) {
            // An OTP hint is returned only if examineForOtpHints found one that is a member of
            // OTP_HINTS. The empty-string result from that function is not special-cased here.
            val otpHint = examineForOtpHints(deepHintsAsString)
            if (LocalAutofillDataSource.OTP_HINTS.contains(otpHint))
                return Pair(
                    fieldTypesByAutofillHint[otpHint]?.fillableFieldType?.typeName,
                    false
                )
        }
    }

    // Check the smallest operation first, that being an intersection between both the autofill
    // default labels and the autofill's identifiers
    operationalDefaultHints.firstOrNull()?.let {
        if (fieldTypesByAutofillHint[it]?.fillableFieldType != null)
            return Pair(fieldTypesByAutofillHint[it]?.fillableFieldType?.typeName, false)
    }.also {
        // This is a case-insensitive fallback to the exact intersection above, so "Password" can
        // still match a "password" key. The first key in the map's iteration order wins.
        val deepHint = fieldTypesByAutofillHint.keys.firstOrNull { defaultHint ->
            deepHintsAsString.any { deepHint ->
                deepHint.equals(defaultHint, true)
            }
        }
        // The OTP check is repeated for the case-insensitive "tel" match, because the exact-match
        // branch above only covers the case-sensitive form.
        if (deepHint?.equals("tel", true) == true) {
            val otpHint = examineForOtpHints(deepHintsAsString)
            if (LocalAutofillDataSource.OTP_HINTS.contains(otpHint))
                return Pair(
                    fieldTypesByAutofillHint[otpHint]?.fillableFieldType?.typeName,
                    false
                )
        }
        if (deepHint != null)
            if (fieldTypesByAutofillHint[deepHint] != null && fieldTypesByAutofillHint[deepHint]!!.fillableFieldType != null)
                return Pair(fieldTypesByAutofillHint[deepHint]!!.fillableFieldType!!.typeName, false)

        if (isInputField()) {
            val hints = mutableListOf(
                LocalAutofillDataSource.USERNAME_HINTS,
                LocalAutofillDataSource.PASSWORD_HINTS,
                LocalAutofillDataSource.OTP_HINTS
            ).flatten()

            // The flattened order sets the priority: any username hint is tried before password
            // hints, and password before OTP. The returned string is the hint key itself, not a
            // field type name.
            hints.firstOrNull { hint ->
                val numberOfHintsToSearchFrom = if (isForcedInvoke) {
                    // A forced invoke widens the substring search. Through the subList rule this
                    // checks up to 98 deep hints instead of 3.
                    99
                } else {
                    4
                }

                // The search uses the key's own autofill hint spellings when the map has them, and
                // falls back to the bare key only when it has none.
                fieldTypesByAutofillHint[hint]?.autofillHints?.let { autofillHints ->
                    deepHintsAsString.isHintMatchingWithContainsCheck(
                        autofillHints.map { autofillHint -> autofillHint.mAutofillHint },
                        numberOfHintsToSearchFrom
                    )
                } ?: run {
                    deepHintsAsString.isHintMatchingWithContainsCheck(
                        listOf(hint),
                        numberOfHintsToSearchFrom
                    )
                }
            }?.let {
                return Pair(it, false)
            }
        }
    }


    /**
     * Input field hints (deep hints) does not contain username hint even though the app has a work
     * around entry. Suggestion showed.
     */
    if (autofillType == View.AUTOFILL_TYPE_TEXT && appWithWorkAround?.let {
            // This applies only when the event's class name is listed as a login screen for the
            // app. The true in the result marks the answer as coming from this workaround rather
            // than from the hints.
            it.isAutofillTypeSetButUsernameHintNull && it.loginScreenPackageNames?.contains(
                eventClassName
            ) == true
        } == true) {
        return Pair("username", true)
    }

    // No matching hint found
    return Pair(null, false)
}

/**
 * Finds the first of [containing] that is present in the [String].
 *
 * @return the first contained value, else `null`
 */
private fun String.firstContainsMatch(containing: Set<String>, ignoreCase: Boolean) =
    containing.firstOrNull {
        this.contains(it, ignoreCase)
    }

/**
 * Finds if any of the leading hints of the list contains any of the [substrings], ignoring case.
 *
 * @return `true` if contains, else `false`
 */
private fun List<String>.isHintMatchingWithContainsCheck(
    substrings: Collection<String>,
    numberOfHintsToSearchFrom: Int
): Boolean {
    return (if (this.size > numberOfHintsToSearchFrom) {
        // Only the first numberOfHintsToSearchFrom - 1 hints are kept. With a limit of 4 and 6
        // deep hints, only indices 0 to 2 are checked. A list no longer than the limit is checked
        // in full.
        this.subList(0, numberOfHintsToSearchFrom - 1)
    } else {
        this
    }).any { hintToSearch ->
        substrings.any {
            hintToSearch.contains(it, true)
        }
    }
}

/**
 * returns the view visibility as a string
 */
private fun Int.visibilityName(): String {
    return when (this) {
        View.VISIBLE -> "Visible"
        View.INVISIBLE -> "Invisibile"
        View.GONE -> "Gone"
        else -> this.toString()
    }
}

private fun AutofillValue?.autofillValueAndTypeAsString(): String {
    return if (this == null) {
        "null"
    } else {
        StringBuilder(this.toString()).apply {
            append('(')
            // Only the first matching type is appended, so a value shows a single type label.
            when {
                isList -> append("isList")
                isText -> append("isText")
                isDate -> append("isDate")
                isToggle -> append("isToggle")
            }
            append(')')
        }.toString()
    }
}

/**
 * Returns an XML representation of the [AssistStructure.ViewNode] and its descendants.
 */
internal fun AssistStructure.ViewNode.dump() =
    dumpNode(StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")).toString()

/**
 * Returns a representation of `this` [ViewNode][AssistStructure.ViewNode] in XML format.
 * @param sb StringBuilder where to append this node to
 */
@TargetApi(Build.VERSION_CODES.O)
private fun AssistStructure.ViewNode.dumpNode(sb: StringBuilder): StringBuilder {
    // An HTML tag is preferred over the class name. A class name is reduced to its last
    // dot-separated segment, for example "EditText".
    val tag = this.htmlInfo?.tag
        ?: (this.className?.split('.')?.last() ?: "unknown")


    val attributes = mutableListOf<Pair<String?, CharSequence?>>().apply {
        add("visibility" to visibility.visibilityName())
        add("idEntry" to (idEntry ?: ""))
        add("idPackage" to (idPackage ?: ""))
        add("idType" to (idType ?: ""))
        add("hint" to (hint ?: ""))
        add("autofillValue" to autofillValue.autofillValueAndTypeAsString())
        add("autofillHints" to (autofillHints?.joinToString(", ") ?: ""))
        add("autofillOptions" to (autofillOptions?.joinToString(", ") ?: ""))
        add("deepHints" to (deepHints.joinToString(", ") {
            it.toString().escapeForXml
        }))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            add(
                "importantForAutofill" to when (importantForAutofill) {
                    View.IMPORTANT_FOR_AUTOFILL_AUTO -> "auto"
                    View.IMPORTANT_FOR_AUTOFILL_YES -> "yes"
                    View.IMPORTANT_FOR_AUTOFILL_NO -> "no"
                    View.IMPORTANT_FOR_AUTOFILL_YES_EXCLUDE_DESCENDANTS -> "yes_exclude_descendants"
                    View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS -> "no_exclude_descendants"
                    else -> ""
                }
            )
        }

        if (isFocused) {
            add("isFocused" to isFocused.toString())
        }

        htmlInfo?.attributes?.forEach {
            add(it.first to it.second?.escapeForXml)
        }

        add("className" to className)
        add("contentDescription" to contentDescription)
        add("text" to text)
        // Blank values and the literal text "null" are dropped. This also drops the "null" written
        // by autofillValueAndTypeAsString for a missing value.
        removeAll { it.second.isNullOrBlank() || it.second == "null" }

        // webDomain is added after the filtering step, so it is kept even when it is blank.
        webDomain?.let {
            add("webDomain" to it)
        }
    }

    sb.append("<${tag}")

    if (attributes.isNotEmpty()) {
        sb.append(" ")
        attributes.joinTo(sb, " ") { "${it.first}=\"${it.second}\"" }
    }

    // A node without children is written as a self-closing element.
    if (childCount > 0) {
        sb.append(">")
        dumpChildren(sb)
        sb.append("</${tag}>")
    } else {
        sb.append("/>")
    }
    return sb
}

/**
 * Appends the XML representation of `this` [ViewNode][AssistStructure.ViewNode]'s children [ViewNode][AssistStructure.ViewNode]s if any.
 * @param sb StringBuilder where to append children to
 */
@TargetApi(Build.VERSION_CODES.O)
private fun AssistStructure.ViewNode.dumpChildren(sb: StringBuilder) {
    // This recurses through dumpNode, so the depth of recursion equals the depth of the view tree.
    for (child in childNodes) {
        child.dumpNode(sb)
    }
}

/**
 * Returns the first otp hint contained in a hint that contains no non-otp hint.
 * @param hints the list of hints to lookup
 * @return the matching otp hint, else an empty string.
 */
private fun examineForOtpHints(hints: List<String>): String {
    // Hints are scanned in order. A hint that contains both an OTP word and a NON_OTP word is
    // skipped, so a later, purely OTP hint can still win.
    hints.forEach {
        val otpHintFound = it.firstContainsMatch(LocalAutofillDataSource.OTP_HINTS, true)
            ?: return@forEach
        if (it.firstContainsMatch(LocalAutofillDataSource.NON_OTP_HINTS, true) == null) {
            return otpHintFound
        }
    }
    // An empty string means no qualifying OTP hint was found.
    return ""
}

/**
 * Gets the associated-domain for this current node in itertaion
 * @param parentsAssociatedDomain the associated domain of the parent
 */
internal fun AssistStructure.ViewNode.getAssociatedDomain(parentsAssociatedDomain: AssociatedDomain) =
    AssociatedDomain(parentsAssociatedDomain.packageName, webDomainAsUrl()?.let {
        it
    } ?: parentsAssociatedDomain.webDomain)

private fun AssistStructure.ViewNode.webDomainAsUrl(): URL? {
    val url = if (webDomain != null) {
        webDomain.nullIfEmpty()?.let {
            "https://$it".toURL!!
        }
    } else null
    return url
}

/**
 * Traverse the root node's assist structure
 * @param parentsAssociatedDomain the associated-domain of the parent.
 * @param isDescendantsNotImportantForAutofill boolean representing whtetehr the node is important
 * for autofill or not.
 * @param processor the function for processing the logic for the invoked [AssistStructure.ViewNode]
 */
internal fun AssistStructure.ViewNode.traverseRoot(
    parentsAssociatedDomain: AssociatedDomain,
    isDescendantsNotImportantForAutofill:
    Boolean = false,
    processor: (
        viewNode: AssistStructure.ViewNode,
        associatedDomain: AssociatedDomain,
        isDescendantsNotImportantForAutofill: Boolean?
    ) -> Boolean
) {
    // This is three-valued. An explicit YES or NO setting gives true or false. Otherwise it is
    // false if an ancestor excluded its descendants, and null when nothing decides it, which
    // leaves the choice to the processor.
    val isImportantForAutofill = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> when (importantForAutofill) {
            View.IMPORTANT_FOR_AUTOFILL_YES -> true
            View.IMPORTANT_FOR_AUTOFILL_YES_EXCLUDE_DESCENDANTS -> true
            View.IMPORTANT_FOR_AUTOFILL_NO -> false
            View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS -> false
            else -> isDescendantsNotImportantForAutofill.takeIf {
                it
            }?.let { false }
        }
        else -> isDescendantsNotImportantForAutofill.takeIf {
            it
        }?.let { false }
    }

    val associatedDomain = getAssociatedDomain(parentsAssociatedDomain)

    // When the processor returns true, this node's subtree is not visited and no children are
    // traversed.
    if (processor.invoke(
            this@traverseRoot,
            associatedDomain,
            isImportantForAutofill
        )
    ) return

    // This value is also nullable. null means "no exclusion inherited", and only a false value
    // makes the children treat themselves as excluded.
    val isDescendantsNotImportantForAutofillOfThatViewNode = when {

        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> when (importantForAutofill) {
            View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS -> {
                // Descendants of a "Web View" node are still treated as important for autofill
                contentDescription.equals("Web View")
            }
            View.IMPORTANT_FOR_AUTOFILL_YES_EXCLUDE_DESCENDANTS -> false
            else -> isDescendantsNotImportantForAutofill.takeIf {
                it
            }?.let { false }
        }
        else -> isDescendantsNotImportantForAutofill.takeIf {
            it
        }?.let { false }
    }

    if (childCount > 0) {
        for (i in 0 until childCount) {
            getChildAt(i)
                .traverseRoot(
                    associatedDomain,
                    false == isDescendantsNotImportantForAutofillOfThatViewNode,
                    processor
                )
        }
    }
}
