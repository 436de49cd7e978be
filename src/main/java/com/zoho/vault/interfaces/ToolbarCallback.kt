/*
 * Sets a toolbar title with an optional click action; the subtitle setter does nothing by default.
 */
package com.zoho.vault.interfaces

interface ToolbarCallback {
    fun setTitle(title: String, onClickListener: (() -> Unit)? = null)
    fun setSubtitle(subtitle:String){}
}
