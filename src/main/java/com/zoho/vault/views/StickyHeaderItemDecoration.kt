/*
 * Draws the current section's header over the top of a RecyclerView after the items are drawn.
 * Each frame inflates and binds a fresh header for the first visible child's section and measures
 * it to the list width. It then draws the header at the top, or shifts it up if the next header
 * touches its bottom. The measured height goes into stickyHeaderHeight, which the touch listener
 * reads.
 */
package com.zoho.vault.views

import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the header of the section at the top of the list over the list, and pushes it up as the
 * next section's header arrives.
 */
class StickyHeaderItemDecoration(
    recyclerView: RecyclerView,
    private val listener: StickyHeaderInterface
) : RecyclerView.ItemDecoration() {

    /**
     * Zero whenever no sticky header is drawn, which turns touch interception off.
     */
    private var stickyHeaderHeight = 0

    init {
        // Touches on the drawn header must not reach the item under it.
        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            // Returning true for a touch at or above the header's height sends the rest of that
            // gesture to this listener, whose inherited onTouchEvent ignores it.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: android.view.MotionEvent): Boolean =
                stickyHeaderHeight > 0 && e.y <= stickyHeaderHeight
        })
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val topChild = parent.getChildAt(0) ?: return
        val topChildPosition = parent.getChildAdapterPosition(topChild)
        if (topChildPosition == RecyclerView.NO_POSITION) return
        val headerPosition = listener.getHeaderPositionForItem(topChildPosition)
        // The header at position 0 is skipped only when excludeTopHeader says so; both skip cases
        // clear stickyHeaderHeight, so taps reach the list again.
        if (headerPosition == RecyclerView.NO_POSITION || (headerPosition == 0 && listener.excludeTopHeader())) {
            stickyHeaderHeight = 0
            return
        }
        val currentHeader = getHeaderViewForItem(headerPosition, parent)
        fixLayoutSize(parent, currentHeader)
        // Since the header is laid out at 0, its bottom equals its measured height; this is the
        // line where the next section's header starts pushing it.
        val contactPoint = currentHeader.bottom
        val childInContact = getChildInContact(parent, contactPoint)
        if (childInContact != null && listener.isHeader(parent.getChildAdapterPosition(childInContact))) {
            moveHeader(c, currentHeader, childInContact)
            return
        }
        drawHeader(c, currentHeader)
    }

    private fun getHeaderViewForItem(headerPosition: Int, parent: RecyclerView): View {
        val layoutResId = listener.getHeaderLayout(headerPosition)
        val header = LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
        listener.bindHeaderData(header, headerPosition)
        return header
    }

    private fun drawHeader(c: Canvas, header: View) {
        c.save()
        c.translate(0f, 0f)
        header.draw(c)
        c.restore()
    }

    private fun moveHeader(c: Canvas, currentHeader: View, nextHeader: View) {
        c.save()
        // Example: a 48px header with the next header's top at 30 gives a shift of −18, so 18px of
        // the sticky header slide off the top.
        c.translate(0f, (nextHeader.top - currentHeader.height).toFloat())
        currentHeader.draw(c)
        c.restore()
    }

    private fun getChildInContact(parent: RecyclerView, contactPoint: Int): View? {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Picks the child spanning the contact line; a child whose top is exactly on the line
            // counts, and one ending exactly on it does not.
            if (child.bottom > contactPoint && child.top <= contactPoint) {
                return child
            }
        }
        return null
    }

    private fun fixLayoutSize(parent: ViewGroup, view: View) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        // The header is measured like a child of the list: the full width less horizontal padding,
        // with a free height unless its layout params fix one.
        val childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, parent.paddingLeft + parent.paddingRight, view.layoutParams.width)
        val childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, parent.paddingTop + parent.paddingBottom, view.layoutParams.height)
        view.measure(childWidthSpec, childHeightSpec)
        stickyHeaderHeight = view.measuredHeight
        view.layout(0, 0, view.measuredWidth, stickyHeaderHeight)
    }

    interface StickyHeaderInterface {
        /**
         * The adapter position of the header of the section that holds [itemPosition], or
         * RecyclerView.NO_POSITION.
         */
        fun getHeaderPositionForItem(itemPosition: Int): Int

        @LayoutRes
        fun getHeaderLayout(headerPosition: Int): Int

        fun bindHeaderData(header: View, headerPosition: Int)

        fun isHeader(itemPosition: Int): Boolean

        /**
         * True when the first section's header is not drawn as sticky.
         */
        fun excludeTopHeader(): Boolean
    }
}
