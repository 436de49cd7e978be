package com.zoho.vault.views.vaultbottomsheetdialogfragment

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ScrollingView
import androidx.core.view.ViewCompat
import androidx.core.view.allViews
import androidx.core.view.children
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.lang.ref.WeakReference

/**
 * A BottomSheetBehavior that can be told to look for its nested scrolling child again, for sheets
 * whose scrolling list changes (a pager of lists).
 */
class VaultBottomSheetBehavior<V : View> @JvmOverloads constructor(
    context: Context? = null,
    attrs: AttributeSet? = null
) : BottomSheetBehavior<V>() {

    private var sheetRef: WeakReference<V>? = null

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        sheetRef = WeakReference(child)
        return super.onLayoutChild(parent, child, layoutDirection)
    }

    /**
     * The behaviour finds the scrolling child during layout: the first visible view with nested
     * scrolling, and a pager keeps the pages beside its current one visible. So only the lists of
     * each pager's current page keep nested scrolling, and a new layout pass makes it pick the list
     * that is showing now.
     */
    fun invalidateScrollingChild() {
        val sheet = sheetRef?.get() ?: return
        sheet.allViews.filterIsInstance<ViewPager>().forEach { pager ->
            pager.children.forEach { page ->
                page.allViews.filter { it is ScrollingView }.forEach { ViewCompat.setNestedScrollingEnabled(it, page.left == pager.currentItem * pager.width) }
            }
        }
        sheet.requestLayout()
    }
}
