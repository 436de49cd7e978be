/*
 * Lists what a list screen must supply: its list attributes, the RecyclerView, the emptiness
 * image, message and container views, an optional add button, filter action and swipe-refresh
 * view, and the host activity. Only isDisableAddEntityFab has a default, false. The nullable
 * members let a screen, such as a bottom sheet, go without an add button, filter or
 * pull-to-refresh.
 */
package com.zoho.vault.ui.common

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton

interface GeneralListScreen<EntityListParam : ListAttributes> {

    val listAttributes: EntityListParam

    val isDisableAddEntityFab: Boolean
        get() = false

    val entityList: RecyclerView

    val emptinessDescription: String

    val emptinessImage: Drawable
    val emptinessImageView: ImageView
    val emptinessMessageTextView: TextView
    val emptinessViewContainer: View

    val addEntityFab: FloatingActionButton?
    val filterClickListener: (() -> Unit)?

    val isHideAddEntityFab: Boolean
    fun onAddEntityFabClicked(addEntityFab: FloatingActionButton)

    val swipeRefreshLayoutView: SwipeRefreshLayout?
    fun requireActivity(): FragmentActivity
}
