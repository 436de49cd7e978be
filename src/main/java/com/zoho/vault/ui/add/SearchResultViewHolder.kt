/*
 * Binds a quick-add search row in one of two modes. bindTo shows a known site and, on tap, opens
 * the add-secret screen prefilled with its name, description and login URL. bindFirstElement shows
 * the typed text as a custom-site entry, tries to read it as a URL to derive a site name and link,
 * and opens the same screen with those values. Both taps pass the pre-selected folder and animate
 * the icon into the next screen.
 */
package com.zoho.vault.ui.add

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView

import com.zoho.sdk.vault.db.Website
import com.zoho.sdk.vault.extensions.internetDomainName
import com.zoho.sdk.vault.extensions.toURL
import com.zoho.sdk.vault.model.SecretIcon
import com.zoho.sdk.vault.providers.WebsitesProvider
import com.zoho.vault.R
import com.zoho.vault.ui.edit.EditSecretActivity
import com.zoho.vault.util.VaultDelegate
import com.zoho.vault.util.VaultUtil
import com.zoho.vault.views.SecretIconView

internal class SearchResultViewHolder(private val view: View, private val preSelectedFolderId: Long?, private val websitesProvider: WebsitesProvider): RecyclerView.ViewHolder(view){

    private val siteIcon: SecretIconView = view.findViewById(R.id.siteIconView)
    private val siteName: TextView = view.findViewById(R.id.secretNameTextView)

    fun bindTo(context: Context, website: Website, webAccountId: Long) {
        siteName.text = website.name
        siteIcon.setSecretIcon(SecretIcon(websiteId = website.websiteId.toLong(), secretTypeId = webAccountId), websitesProvider)
        // As with bindTo elsewhere, the context must be an Activity, and a null name or
        // description throws when the row is tapped.
        view.setOnClickListener {
            val transitionOptions = VaultUtil.makeSceneTransition(context as Activity,
                    Pair.create(siteIcon, context.getString(R.string.add_secret_activity_avatar_transition_name)))
            // The title string here comes from VaultDelegate.INSTANCE rather than from the row's
            // context.
            EditSecretActivity.addSecret(websitesProvider.getZuid(), context, null,
                    websitesProvider.secretTypeProvider.webSecretId, preSelectedFolderId,
                    website.name!!, website.description!!,
                    VaultDelegate.INSTANCE.getString(R.string.edit_secret_activity_add_secret_title_for_website)!!,
                    website.loginUrl, true, true, 11, transitionOptions)
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindFirstElement(context: Context, searchString: String) {
        siteName.text = String.format(context.getString(R.string.add_quick_secret_custom_site_hint), searchString)
        siteIcon.setImageResource(R.drawable.add_url)

        var url = searchString.toURL
        if (url == null) {
            url = "https://$searchString".toURL
        }
        // These fallbacks, the raw text as the name and no link, are kept when parsing fails or
        // the host is not under a known public suffix.
        var name: String = searchString
        var webLink: String? = null
        if (url != null) {
            val domain = url.internetDomainName
            if (domain != null && domain.isUnderRegistrySuffix) {
                name = domain.topDomainUnderRegistrySuffix().toString()
                webLink = url.toExternalForm()
            }
        }
        // Name and link are computed once per bind and captured by this listener, so a rebind with
        // new text replaces both.
        view.setOnClickListener {
            val transitionOptions = VaultUtil.makeSceneTransition(context as Activity,
                    Pair.create(siteIcon, context.getString(R.string.add_secret_activity_avatar_transition_name)))
            EditSecretActivity.addSecret(websitesProvider.getZuid(), context, null,
                    websitesProvider.secretTypeProvider.webSecretId, preSelectedFolderId,
                    name, null,
                    context.getString(R.string.edit_secret_activity_add_secret_title_for_website)!!,
                    webLink, false, true, 11, transitionOptions)
        }
    }

    companion object {
        fun create(parent: ViewGroup, preSelectedFolderId: Long?, websitesProvider: WebsitesProvider): SearchResultViewHolder {
            // attachToRoot is false because RecyclerView adds the row to the list itself.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.quick_add_search_list_item, parent, false)
            return SearchResultViewHolder(view, preSelectedFolderId, websitesProvider)
        }
    }
}
