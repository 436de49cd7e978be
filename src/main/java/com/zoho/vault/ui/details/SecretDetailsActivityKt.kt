/*
 * Inflates an action row into a LinearLayout, makes its icon visible, and passes the row's
 * container, title, icon and separator to the caller to configure.
 */
package com.zoho.vault.ui.details

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zoho.sdk.vault.extensions.layoutInflater
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.vault.R

internal fun LinearLayout.addActionField(callback: (container: View, titleTextView: TextView, imageView: ImageView, separator: View) -> Unit) {
    // attachToRoot is false, so inflate returns the row itself rather than this layout; addView
    // then attaches it, and the view lookups run on the row.
    val container = context.layoutInflater.inflate(R.layout.action_field_layout, this, false)
    addView(container)
    val imageView = container.findViewById<ImageView>(R.id.actionImageView)
    imageView.isVisible = true
    val titleTextView = container.findViewById<TextView>(R.id.actionTextView)
    val separator = container.findViewById<View>(R.id.separator)
    callback(container, titleTextView, imageView, separator)
}
