/*
 * A custom View on which the user marks up an image, with all drawing state and logic held by an
 * IZAImageAnnotationViewModel scoped to the hosting AppCompatActivity. The constructor sets up the
 * view model with a gesture detector, dp-to-pixel values and the styled attributes. Each layout
 * then hands the view, the image URI and the error callback to the view model. Touches and
 * confirmed single taps go to the view model, and each is followed by invalidate(), so onDraw
 * re-renders through onDrawAction.
 */
package com.zoho.apptics.feedback.annotation

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.ViewModelProvider

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.feedback.R

import kotlin.ExperimentalStdlibApi

/**
 * The context must be an AppCompatActivity, because the constructor casts it to one; any other
 * context throws ClassCastException.
 */
class IZAImageAnnotation(context: Context, attributeSet: AttributeSet): View(context, attributeSet) {

    /**
     * It comes from an activity-scoped ViewModelProvider, so the same instance is returned for
     * every view of this type in that activity and it outlives configuration changes.
     */
    var viewModel: IZAImageAnnotationViewModel

    /**
     * Filled with the default display's metrics in init and passed on for bitmap export and smart
     * masking.
     */
    internal val displayMetrics = DisplayMetrics()
    private var imageUri: Uri? = null
    /**
     * Passed to the view model at every layout and on every draw; the default does nothing.
     */
    var bitmapFromUriError:  () -> Unit = { }

     init {
         val action = IZAImageAnnotationActionImpl()
        val viewModelFactory = IZAImageAnnotationViewModelFactory(action)
        viewModel =  ViewModelProvider(context as AppCompatActivity, viewModelFactory).get(
            IZAImageAnnotationViewModel::class.java)
         (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        viewModel.setDetector(
            GestureDetectorCompat(
                getContext(),
                SmartMaskGestureListener()
            )
        )
        viewModel.convertDpToPixels(getContext())
        // Kept on the view model until onLayout reads and recycles it.
        viewModel.typedArray = context.theme
            .obtainStyledAttributes(
                attributeSet,
                R.styleable.AppticsImageAnnotation,
                0, 0)
    }

    /**
     * The URI is only read in onLayout, so a new value takes effect at the next layout pass.
     */
    fun setImageUri(uri: Uri?) {
        this.imageUri = uri
    }
    fun getImageUri(): Uri? {
        return this.imageUri
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs on every layout pass, not only the first.
        viewModel.initViewPropertiesFromAttributeSet(this@IZAImageAnnotation, imageUri, bitmapFromUriError)
        // recycling typedarray
        try { viewModel.typedArray?.recycle() } catch (e: Exception) { DebugLogger.error("AppticsFeedback:\n " + e.stackTraceToString()) }
    }

    /**
     * These setters change the view model's paint objects directly and do not invalidate, so the
     * new color shows at the next redraw; scribble and rectangle stroke their outlines while the
     * arrow is filled.
     */
    fun setScribblePaintProperties(color: Int) {
        val paint = viewModel.scribblePaint
        paint.color = color
        paint.style = Paint.Style.STROKE
    }

    fun setArrowPaintProperties(color: Int) {
        val paint = viewModel.arrowPaintFilled
        paint.color = color
        paint.style = Paint.Style.FILL
    }

    fun setRectanglePaintProperties(color: Int) {
        val paint = viewModel.rectanglePaint
        paint.color = color
        paint.style = Paint.Style.STROKE
    }

    /**
     * The view model paints first; View.onDraw itself draws nothing.
     */
    override fun onDraw(canvas: Canvas) {
        viewModel.onDrawAction(canvas, bitmapFromUriError)

        super.onDraw(canvas)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {

        viewModel.onTouchEventAction(event)
        invalidate()
        // Returning true claims every event, so the view keeps receiving the move and up events of
        // a gesture.
        return true
    }

    fun clearPaths() {
        viewModel.clearPaths()
        invalidate()
    }

    /**
     * The view's own draw method is passed in so the view model can render this view into a
     * bitmap.
     */
    fun getBitmapOfZAImageAnnotation(): Bitmap = viewModel.getBitmapOfZAImageAnnotation(displayMetrics, ::draw)

    fun enableSmartMask(isEnabled: Boolean) {
        viewModel.enableSmartMask(isEnabled, displayMetrics)
    }

    /**
     * Only confirmed single taps are handled; every other gesture keeps the default handling.
     */
    private inner class SmartMaskGestureListener: GestureDetector.SimpleOnGestureListener() {
        @ExperimentalStdlibApi
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            viewModel.onSingleTapConfirmed(e)
            invalidate()
            return true
        }
    }

}
