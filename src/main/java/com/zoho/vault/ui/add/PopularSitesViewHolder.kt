/*
 * Shows one popular website row, with its name and icon, and on tap opens the add-secret screen
 * prefilled with that site's name, description and login URL, placing the new secret in the
 * pre-selected folder if one was given. Rows are built through create, which inflates the layout,
 * and then filled by bindTo on each bind.
 */
package com.zoho.vault.ui.add

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView

import com.zoho.sdk.vault.db.Website
import com.zoho.sdk.vault.model.SecretIcon
import com.zoho.sdk.vault.providers.WebsitesProvider
import com.zoho.vault.R
import com.zoho.vault.ui.edit.EditSecretActivity
import com.zoho.vault.util.VaultUtil
import com.zoho.vault.views.SecretIconView

internal class PopularSitesViewHolder(private val view: View, private val preSelectedFolderId: Long?,
                             private val websitesProvider: WebsitesProvider) : RecyclerView.ViewHolder(view) {

    private val siteName = view.findViewById<TextView>(R.id.popularSiteName)
    private val siteIcon = view.findViewById<SecretIconView>(R.id.popularSiteIcon)
    
    fun bindTo(context: Context, website: Website, webAccountId: Long) {
        siteName.text = website.name
        // The icon is keyed by the site's id together with the web account type id the caller
        // passes in, and is resolved through the same provider used for the add action.
        siteIcon.setSecretIcon(SecretIcon(websiteId = website.websiteId.toLong(), secretTypeId = webAccountId), websitesProvider)
        // The listener is replaced on every bind, so a recycled row opens the site it currently
        // shows. The context must be an Activity or the cast throws, and the site's name and
        // description must be non-null or the assertions throw on tap.
        view.setOnClickListener {
            val transitionOptions = VaultUtil.makeSceneTransition(context as Activity,
                    Pair.create(siteIcon, context.getString(R.string.add_secret_activity_avatar_transition_name)))
            EditSecretActivity.addSecret(websitesProvider.getZuid(), context, null,
                    websitesProvider.secretTypeProvider.webSecretId, preSelectedFolderId,
                    website.name!!, website.description!!,
                    context.getString(R.string.edit_secret_activity_add_secret_title_for_website)!!,
                    website.loginUrl, true, true, 11, transitionOptions)
        }
    }

    companion object {
        fun create(parent: ViewGroup, preSelectedFolderId: Long?, websitesProvider: WebsitesProvider): PopularSitesViewHolder {
            // attachToRoot is false because RecyclerView attaches the row itself.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.popular_sites_list_item, parent, false)
            return PopularSitesViewHolder(view, preSelectedFolderId, websitesProvider)
        }
    }
}
