/*
 * Android input filter that tests each edit against the whole text the edit would produce, not
 * just the inserted characters.
 */
package com.zoho.sdk.vault.extensions

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

/**
 * Accepts an edit only when the text it would produce still matches [pattern]; otherwise the edit
 * is dropped.
 */
class InputFilterForRegex(private val pattern: Pattern) : InputFilter {

    override fun filter(
        source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int
    ): CharSequence? {
        val result = StringBuilder(dest)
            .replace(dstart, dend, source.subSequence(start, end).toString())
            .toString()
        // Returning null keeps the edit as typed. An empty string drops the inserted text and
        // leaves dest unchanged.
        return if (pattern.matcher(result).matches()) null else ""
    }
}
