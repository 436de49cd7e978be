/*
 * Keeps the toolbar passed to setToolbar and installs it as the support action bar, so getToolbar
 * returns that same instance.
 */
package com.zoho.vault.ui.common

import androidx.appcompat.widget.Toolbar

/**
 * An activity whose action bar is a toolbar from its own layout.
 */
abstract class ToolbarActivity : BaseActivity() {

    private var toolbar: Toolbar? = null

    fun setToolbar(toolbar: Toolbar?) {
        this.toolbar = toolbar
        setSupportActionBar(toolbar)
    }

    fun getToolbar(): Toolbar? = toolbar
}
