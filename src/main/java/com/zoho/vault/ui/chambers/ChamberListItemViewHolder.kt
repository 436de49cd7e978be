package com.zoho.vault.ui.chambers

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.TextAppearanceSpan
import com.zoho.sdk.vault.db.ChamberAbstract
import java.util.ArrayList
import java.util.Locale

/**
 * Get highlighted version for a string
 */
internal fun String.getHighlighted(searchString: String?, textAppearanceSpan: TextAppearanceSpan): CharSequence {
    if (!searchString.isNullOrEmpty() && this.contains(searchString, true)) {
        // Both sides are lowercased with a fixed locale so the index matches the case-insensitive
        // contains check above.
        val indexOfKeyword = this.lowercase(Locale.US).indexOf(searchString.lowercase(Locale.US))
        val sb = SpannableString(this)
        // Only the first match is highlighted; the span runs the length of the search string, e.g.
        // "Team" in "My Team" covers 3 to 7.
        sb.setSpan(
            textAppearanceSpan,
            indexOfKeyword, indexOfKeyword + searchString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return sb
    }
    return this
}

/**
 * Get sub path
 */
internal fun ChamberAbstract.getHighlightedSubPath(currentTreeLevel: Int, searchString: String?,
                                          textAppearanceSpan: TextAppearanceSpan
): CharSequence {
    // Example: nestedName "a/b/c/d" at tree level 1 gives parent "b/c" and highlighted name "d",
    // shown as "b/c/d".
    val nestedNameList = nestedName.split("/")
    // The last segment is left out here because it is rendered separately with highlighting;
    // currentTreeLevel must not exceed the segment count minus one.
    val parentName = ArrayList(nestedNameList.subList(currentTreeLevel, nestedNameList.size - 1)).joinToString("/")
    val nameHighlighted = nestedNameList.last().getHighlighted(searchString, textAppearanceSpan)
    // The separator is added only when a parent path exists, so a top-level name shows without a
    // leading slash.
    return TextUtils.concat(parentName, if (parentName.isEmpty()) "" else "/", nameHighlighted)
}
