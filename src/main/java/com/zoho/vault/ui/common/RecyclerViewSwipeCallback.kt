/*
 * Lets list rows be swiped sideways, with dragging off, and paints a colored background with an
 * optional label behind a row while it moves. getMovementFlags asks the subclass through
 * isSwipable whether a row may move, and onSwiped routes a finished swipe to the start or end
 * callback. onChildDraw picks the color and label from the swipe sign and layout direction, then
 * drawBackGround paints them with one shared Paint.
 */
package com.zoho.vault.ui.common

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.zoho.sdk.vault.extensions.dpInPx
import com.zoho.sdk.vault.extensions.spInPx

open class RecyclerViewSwipeCallback(
    private val swipeDirs: Int,
    private val startSwipeAction: ((adapterPosition: Int) -> Unit)? = null,
    private val endSwipeAction: ((adapterPosition: Int) -> Unit)? = null
) : ItemTouchHelper.Callback() {

    companion object

    private var startSwipeBgText: String? = null
    private var endSwipeBgText: String? = null

    var startSwipeBackGroundColor: Int = Color.LTGRAY
    private var endSwipeBackGroundColor: Int = Color.LTGRAY
    private val paint: Paint = Paint().apply {
        isAntiAlias = true
    }
    private var textColor: Int = Color.WHITE
    var textSize: Int = 16.spInPx

    @JvmName("updateStartSwipeBgText")
    fun setStartSwipeBgText(startSwipeBgText: String?) {
        this.startSwipeBgText = startSwipeBgText
    }

    override fun getMovementFlags(recyclerView: RecyclerView,
                                  viewHolder: RecyclerView.ViewHolder): Int {
        // Drag flags are 0 and only swipeDirs are allowed, so rows can never be dragged; rows that
        // are not swipable get no movement at all.
        return if (isSwipable(viewHolder)) {
            makeMovementFlags(0, swipeDirs)
        } else {
            0
        }
    }

    /**
     * Subclasses must override this, because getMovementFlags calls it for each row and the base
     * version throws.
     */
    open fun isSwipable(viewHolder: RecyclerView.ViewHolder): Boolean {
        throw NotImplementedError("Not typically implement this method.")
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // START and END are relative to layout direction, so a leftward swipe is START in LTR and
        // END in RTL; the callback receives the row's adapter position.
        when(direction) {
            ItemTouchHelper.START -> {
                startSwipeAction?.invoke(viewHolder.adapterPosition)
            }
            ItemTouchHelper.END -> {
                endSwipeAction?.invoke(viewHolder.adapterPosition)
            }
        }
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        val itemView = viewHolder.itemView

        // Text baseline for drawText: the row's vertical middle pushed down by half the text size.
        // For example, top 100, bottom 300 and size 42 px give 200 + 21 = 221.
        val verticalCenter = (itemView.top + itemView.bottom) / 2f + textSize / 2f
        val bgText: String?
        val bgColor: Int
        val tX: Float

        when (ViewCompat.getLayoutDirection(recyclerView)) {
            android.util.LayoutDirection.RTL -> {
                if (dX < 0f) {
                    bgColor = endSwipeBackGroundColor
                    bgText = endSwipeBgText
                    // A leftward swipe in RTL is END, so the end color and text are used,
                    // right-aligned with a 16 dp margin: right 1080, text width 200 and 16 dp as
                    // 42 px give a tX of 838.
                    tX = bgText?.let { itemView.right.toFloat() - paint.measureText(it) - 16.dpInPx } ?: 0f
                } else if (dX > 0f) {
                    bgColor = startSwipeBackGroundColor
                    tX = itemView.left.toFloat()
                    bgText = startSwipeBgText
                } else {
                    // At dX 0 the row is at rest, so only a gray fill is drawn, with no label.
                    bgColor = Color.GRAY
                    tX = 0f
                    bgText = null
                }
            }
            android.util.LayoutDirection.LTR -> {
                if (dX < 0f) {
                    // In LTR a leftward swipe is START, which mirrors the RTL branch above.
                    bgColor = startSwipeBackGroundColor
                    bgText = startSwipeBgText
                    tX = bgText?.let { itemView.right.toFloat() - paint.measureText(it) - 16.dpInPx } ?: 0f
                } else if (dX > 0f) {
                    bgColor = endSwipeBackGroundColor
                    tX = itemView.left.toFloat()
                    bgText = endSwipeBgText
                } else {
                    bgColor = Color.GRAY
                    tX = 0f
                    bgText = null
                }
            }
            else -> {
                bgColor = Color.GRAY
                tX = 0f
                bgText = null
            }
        }

        drawBackGround(
            c = c,
            bgColor = bgColor,
            bgText = bgText,
            tX = tX,
            tY = verticalCenter,
            v = itemView
        )
    }

    private fun drawBackGround(c: Canvas, bgColor: Int, bgText: String?, tX: Float, tY: Float, v: View) {
        // Using color for swiped area
        paint.color = bgColor

        // The rectangle covers the whole row's bounds. ItemTouchHelper draws this before the
        // children, so the translated row covers it and only the swiped gap shows the color.
        c.drawRect(v.left.toFloat(), v.top.toFloat(), v.right.toFloat(), v.bottom.toFloat(), paint)

        // The shared Paint switches to the text color and size after the fill, so the label is
        // drawn in textColor rather than bgColor.
        paint.color = textColor
        paint.textSize = textSize.toFloat()
        bgText?.let {
            c.drawText(it, tX, tY, paint)
        }
    }
}
