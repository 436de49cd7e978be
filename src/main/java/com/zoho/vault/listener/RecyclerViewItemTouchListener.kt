/*
 * Watches touches without taking them over: every event over a child goes to a GestureDetector,
 * which decides whether it ends a tap. Taps are reported from onInterceptTouchEvent, and long
 * presses are reported from the detector's own callback.
 */
package com.zoho.vault.listener

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Reports taps and long presses on the items of a RecyclerView with the touched child and its adapter position.
 */
class RecyclerViewItemTouchListener(
    context: Context,
    private val recyclerView: RecyclerView,
    private val callback: Callback?
) : RecyclerView.OnItemTouchListener {

    interface Callback {
        fun onClick(view: View, position: Int)
        fun onLongClick(view: View, position: Int)
    }

    /**
     * onSingleTapUp returns true, so onTouchEvent returns true only for the up event that ends a
     * single tap, and that is when onClick fires.
     */
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean = true

        override fun onLongPress(e: MotionEvent) {
            // A long press over empty space between items reports nothing.
            val child = recyclerView.findChildViewUnder(e.x, e.y) ?: return
            callback?.onLongClick(child, recyclerView.getChildAdapterPosition(child))
        }
    })

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val child = rv.findChildViewUnder(e.x, e.y)
        // Because of the short-circuit, the detector only sees events over a child, and only when
        // a callback exists.
        if (child != null && callback != null && gestureDetector.onTouchEvent(e)) {
            val position = rv.getChildAdapterPosition(child)
            // Items still being laid out or removed have no adapter position and are not reported.
            if (position != RecyclerView.NO_POSITION) {
                callback.onClick(child, position)
            }
        }
        // Always false, so the RecyclerView keeps its own scrolling and child touch handling.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
