/*
 * Builds the autofill UI pieces: two RemoteViews rows for the dropdown (a manual-authentication
 * row and a per-dataset row) and an inline suggestion chip built from the caller's
 * InlineSuggestionsRequest. Each function is stateless and reads only the layouts and drawables it
 * names, so callers may invoke them in any order.
 */
package com.zoho.vault.autofill

import android.app.PendingIntent
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.service.autofill.InlinePresentation
import android.view.View
import android.view.inputmethod.InlineSuggestionsRequest
import android.widget.RemoteViews

import androidx.annotation.RequiresApi
import androidx.autofill.inline.v1.InlineSuggestionUi

import com.zoho.vault.R

/**
 * The whole object is marked for API 30 (R), so every caller must be guarded at that level, not
 * only callers of getInlinePresentation, which repeats the annotation.
 */
@RequiresApi(Build.VERSION_CODES.R)
object RemoteViewsHelper {
    /**
     * Creates a [RemoteViews] object with the my Zoho Vault loading authentication template.
     */
    fun viewsWithAuth(packageName: String, text: String) =
        RemoteViews(
            packageName,
            R.layout.autofill_service_list_item_for_manual_autofill
        ).apply {
            setTextViewText(R.id.text, text)
            setImageViewResource(R.id.icon, R.drawable.ic_vault_logo)
        }

    /**
     * Creates a [RemoteViews] object with the my Zoho Vault dataset templates.
     */
    fun viewsForDataset(
        packageName: String,
        text: String,
        iconUri: Uri?,
        secretSubtitle: String?
    ): RemoteViews = RemoteViews(
        packageName,
        R.layout.autofill_service_list_item
    ).apply {
        setTextViewText(R.id.text, text)
        // A null icon URI falls back to the generic website drawable instead of leaving the icon
        // empty.
        if (iconUri != null) {
            setImageViewUri(R.id.icon, iconUri)
        } else {
            setImageViewResource(R.id.icon, R.drawable.ic_website)
        }
        // Blank subtitles such as "  " count as absent, so the subtitle view is removed with GONE
        // rather than shown empty.
        if (secretSubtitle.isNullOrBlank()) {
            setViewVisibility(R.id.secretSubtitle, View.GONE)
        } else {
            setTextViewText(R.id.secretSubtitle, secretSubtitle)
        }
    }

    @RequiresApi(Build.VERSION_CODES.R)
    fun getInlinePresentation(
        packageName: String, inlineSuggestionsRequest: InlineSuggestionsRequest,
        presentationText: String, transparentIcon: Icon?,
        pendingIntent: PendingIntent, currentSuggestionIndex: Int,
        isPassword: Boolean = true,
        hasToBePinned: Boolean = false,
        secretSubtitle: String? = null
    ): InlinePresentation {
        // Create the base UI elements for the inline suggestions.
        val slice = InlineSuggestionUi.newContentBuilder(pendingIntent).run {
            setTitle(presentationText)
            // An explicit icon wins; otherwise the default depends on isPassword, giving the
            // password drawable when it is true and the vault logo when it is false.
            setStartIcon(
                transparentIcon ?: Icon.createWithResource(
                    packageName,
                    if (isPassword) {
                        R.drawable.inline_autofill_password_icon
                    } else {
                        R.drawable.ic_vault_logo
                    }
                )
            )
            secretSubtitle?.let {
                setSubtitle(it)
            }
            build()
        }.slice

        // Falls back to the last spec when the index is out of range
        val inlinePresentationSpec = inlineSuggestionsRequest.let { request ->
            if (currentSuggestionIndex in request.inlinePresentationSpecs.indices)
                request.inlinePresentationSpecs[currentSuggestionIndex]
            else
                request.inlinePresentationSpecs.last()
        }

        return InlinePresentation(
            slice, inlinePresentationSpec, hasToBePinned
        )
    }
}
