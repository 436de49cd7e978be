/*
 * A settings screen that shows the app version, opens the open-source licence list and links to
 * the publisher's other apps in the store. onAttach takes the host activity as a ToolbarCallback,
 * and onCreateView inflates the data-bound layout, fills in the version text and wires this
 * fragment as the click handler. onViewCreated then sets the toolbar title, which relies on
 * onAttach having run first to set the lateinit callback.
 */
package com.zoho.vault.ui.settings

import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuidToArgument
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.zoho.vault.R
import com.zoho.vault.databinding.FragmentAboutBinding
import com.zoho.vault.interfaces.ToolbarCallback
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.ui.common.VaultBaseFragment
import com.zoho.vault.ui.settings.clickhandlers.AboutClickHandler
import com.zoho.vault.util.VaultUtil

class AboutFragment: VaultBaseFragment(), AboutClickHandler {

    private lateinit var toolbarCallback: ToolbarCallback

    private lateinit var aboutBinding: FragmentAboutBinding

    companion object {
        fun getInstance(zuid: Long): AboutFragment {
            // The account id is stored in the fragment arguments so it is restored when the
            // fragment is recreated.
            return AboutFragment().addZuidToArgument(zuid)
        }
    }

    override val fragmentName: String get() = "AboutFragment"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host activity does not implement ToolbarCallback.
        toolbarCallback = (context as ToolbarCallback)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        aboutBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_about, container, false)
        aboutBinding.versionViewText = getString(R.string.about_fragment_version_place_holder, VaultUtil.getVersion())
        aboutBinding.clickHandler = this
        // Applies the bound values immediately, so the returned root already shows the version
        // text and click handler.
        aboutBinding.executePendingBindings()
        return aboutBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbarCallback.setTitle(getScreenTitle())
    }

    override fun showOpenSourceLibrariesInfo() {
        val intent = Intent(activity, OssLicensesMenuActivity::class.java)
        // The licence screen reads its toolbar title from the "title" extra.
        intent.putExtra("title", getString(R.string.about_open_source_libraries))
        startActivity(intent)
    }

    override fun showMoreAppsFromZoho() {
        // When the fragment is detached, context is null and the click does nothing.
        context?.let { context ->
            val uri = Uri.parse("market://search?q=pub:Sample Publisher")
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            val pm = context.packageManager
            // If no installed app handles the market: URI, the matches list is empty and the https
            // store page is opened in a browser instead.
            val matches = pm.queryIntentActivities(goToMarket, PackageManager.MATCH_DEFAULT_ONLY)
            if (matches.size > 0) {
                context.startActivity(goToMarket)
            } else {
                context.startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID_PLACEHOLDER")))
            }
        }
    }

    override fun getScreenTitle(): String {
        return getString(R.string.about_fragment_title)
    }
}
