package com.zoho.vault.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.FrameLayout

/**
 * A container whose content can be pinch-zoomed (up to the set maximum) and panned while zoomed.
 * A double tap toggles between the fit size and the double-tap zoom.
 */
open class ZoomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var maxZoom = 2f
    private var doubleTapZoom = 2f
    private var zoom = 1f
    private var panX = 0f
    private var panY = 0f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            setZoom(zoom * detector.scaleFactor)
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (zoom <= 1f) return false
            panX -= distanceX
            panY -= distanceY
            clampPan()
            invalidate()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            setZoom(if (zoom > 1f) 1f else doubleTapZoom)
            return true
        }
    })

    init {
        setWillNotDraw(false)
    }

    fun setMaxZoom(maxZoom: Float) {
        this.maxZoom = maxOf(1f, maxZoom)
        this.doubleTapZoom = minOf(doubleTapZoom, this.maxZoom)
        setZoom(zoom)
    }

    fun setMaxZoom(maxZoom: Float, doubleTapZoom: Float) {
        this.maxZoom = maxOf(1f, maxZoom)
        this.doubleTapZoom = doubleTapZoom.coerceIn(1f, this.maxZoom)
        setZoom(zoom)
    }

    private fun setZoom(newZoom: Float) {
        zoom = newZoom.coerceIn(1f, maxZoom)
        clampPan()
        invalidate()
    }

    private fun clampPan() {
        val maxPanX = (zoom - 1f) * width / 2f
        val maxPanY = (zoom - 1f) * height / 2f
        panX = panX.coerceIn(-maxPanX, maxPanX)
        panY = panY.coerceIn(-maxPanY, maxPanY)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        ev.pointerCount > 1 || zoom > 1f || super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        return true
    }

    override fun dispatchDraw(canvas: Canvas) {
        val saveCount = canvas.save()
        canvas.translate(panX, panY)
        canvas.scale(zoom, zoom, width / 2f, height / 2f)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(saveCount)
    }
}
