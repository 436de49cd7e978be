/*
 * Callback that a feedback form binds to for removing its attached item.
 */
package com.zoho.vault.ui.settings.clickhandlers

interface SendFeedbackClickHandler {
    fun removeAttachment()
}
