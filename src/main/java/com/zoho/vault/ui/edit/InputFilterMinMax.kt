/*
 * Input filter that blocks an edit unless the text it would produce parses as an integer within
 * min..max inclusive.
 */
package com.zoho.vault.ui.edit

import android.text.InputFilter
import android.text.Spanned

class InputFilterMinMax(private var min: Int, private var max: Int) :
        InputFilter {
    override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
    ): CharSequence? {
        return try {
            // Cuts the replaced range dstart..dend out of the current text and inserts source at
            // dstart, giving the text as it would read after the edit. For example, dest "36" with
            // "5" typed at position 2 gives "365".
            val input =
                    (dest.toString().substring(0, dstart) + dest.toString()
                            .substring(dend, dest.toString().length)).let {
                        (it.substring(0, dstart) + source + it.substring(
                                dstart, it.length
                        )).toInt()
                    }
            // Returning null accepts the edit as typed. Returning "" drops the inserted
            // characters, and that also happens when the result is empty or not a number.
            if (input in min..max) {
                null
            } else {
                ""
            }
        } catch (e: NumberFormatException) {
            ""
        }
    }
}
