/*
 * Shows a folder list in a bare container screen whose toolbar uses a tinted close icon as its up
 * button. onCreate sets the layout first, then the toolbar, then puts the list fragment into the
 * container; titles passed through the title listener go straight to the action bar.
 */
package com.zoho.vault.ui.chambers

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import com.zoho.vault.R
import com.zoho.vault.ui.common.ToolbarActivity
import shared.vault.core.ViewIds
import shared.vault.core.util.ThemeUtils
import shared.vault.core.listener.ActionBarTitleListener

class FolderManagementActivity : ToolbarActivity(), ActionBarTitleListener {

    /**
     * Must run after the layout is set, as it finds the toolbar inside the included toolbar view.
     */
    private fun setupToolbar() {
        val toolbarLayout = findViewById<View>(ViewIds.included_toolbar)
        setToolbar(toolbarLayout.findViewById<Toolbar>(ViewIds.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        getToolbar()?.navigationIcon = AppCompatResources.getDrawable(this,
            R.drawable.ic_close)?.apply {
            setColorFilter(ThemeUtils.getIconColor(this@FolderManagementActivity), PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * The click callback is ignored; only the title text is shown.
     */
    override fun setTitle(title: String?, onActionBarClicked: (() -> Unit)?) {
        supportActionBar?.title = title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_empty_container_activity)
        setupToolbar()
        val fragment =
            FolderListFragment.newInstance(isForMoveOperation = false, isOnlyPrivate = true, isManagementMode = false)
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.fragmentContainer, fragment)
            commit()
        }
    }
}
