/*
 * Rewrites the reason length counter on each call, filling the counter string with the current
 * text length and the app's maximum edit text length.
 */
package com.zoho.vault.ui.access_control

import android.content.Context
import com.zoho.vault.R
import com.zoho.vault.databinding.ActivityMakeAccessRequestBinding

/**
 * Keeps the reason length counter of the make-access-request screen in step with the typed reason.
 */
internal class MakeAccessRequestTextWatcher(
    private val binding: ActivityMakeAccessRequestBinding,
    private val context: Context
) : (String) -> Unit {
    override fun invoke(text: String) {
        // The length counts UTF-16 chars, so an emoji built from a surrogate pair adds 2 to the
        // counter.
        binding.reasonLengthCounter.text = context.getString(
            R.string.make_access_request_activity_request_reason_counter,
            text.length,
            context.resources.getInteger(R.integer.common_edit_text_char_max_length)
        )
    }
}
