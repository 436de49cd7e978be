/*
 * Shows an image inside a custom View and lets the user draw rectangles, scribbles, arrows and
 * blur regions over it, keeping every drawing, paint and geometry value in a ViewModel scoped to
 * the hosting AppCompatActivity, so the state is shared across views the activity recreates. The
 * constructor records the display size and stores the XML TypedArray. Each layout pass reads
 * colours from that array, loads the bitmap from a resource or a Uri, and then calls
 * setImageBitmapWithAdjustedDimensions. That method centres the image, builds a blurred copy,
 * records the image rectangle for the current orientation and maps annotations drawn in the other
 * orientation onto it. onDraw paints the image and then the annotation layers for the current
 * orientation, while touch and tap events are handed to the ViewModel before a redraw.
 */
package com.zoho.apptics.feedback.annotation

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.net.Uri
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.ViewModelProvider
import resources.AnnotationColors
import resources.AnnotationStyleable
import model.AppticsImageAnnotationViewModel
import model.CoordinatePoint
import kotlin.ExperimentalStdlibApi
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * A View whose only drawing state is the shared viewModel; this class reads it to draw and writes
 * it from layout, setters and touch handling.
 */
class AppticsImageAnnotation : View {

    /**
     * Property initializers run before the constructor body, so viewModel already exists when
     * obtainStyledAttributes assigns the gesture detector. The cast requires the view's context to
     * be an AppCompatActivity; any other context throws ClassCastException at construction.
     */
    val viewModel: AppticsImageAnnotationViewModel = ViewModelProvider(context as AppCompatActivity).get(AppticsImageAnnotationViewModel::class.java)
    /**
     * Holds the full default-display size in pixels. It sizes the exported bitmap and is passed to
     * the ViewModel's layout and smart-mask updates.
     */
    private val displayMetrics: DisplayMetrics

    /**
     * This is the only constructor, so the view must be created with an AttributeSet, as XML
     * inflation does.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        displayMetrics = DisplayMetrics()
        (getContext() as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        obtainStyledAttributes(context, attrs)
    }

    /**
     * Wires the tap gesture detector and ViewModel setup, then only stores the TypedArray. Reading
     * it is deferred to onLayout, because decoding the bitmap needs measuredWidth and
     * measuredHeight.
     */
    private fun obtainStyledAttributes(context: Context, attrs: AttributeSet) {
        viewModel.gestureDetector = GestureDetectorCompat(getContext(), TapGestureListener())
        viewModel.setUp(getContext())

        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            AnnotationStyleable.AppticsImageAnnotation,
            0,
            0
        )
        // Kept on the ViewModel until onLayout reads it and recycles it.
        viewModel.styledAttributes = typedArray
    }

    /**
     * Returns a copy of viewModel.image with the same width and height, blurred by RenderScript's
     * blur intrinsic. The input allocation wraps a scaled copy of the image and the output wraps a
     * fresh ARGB_8888 bitmap, so the source image is never written. The result is the source that
     * smart-mask regions are cut from in onDraw.
     */
    private fun createBlurredBitmap(): Bitmap {
        // Setting up blurred background bitmap
        val defaultBlurredBitmap = Bitmap.createScaledBitmap(viewModel.image!!, viewModel.image!!.width, viewModel.image!!.height, true)
        val blurredBitmap = Bitmap.createBitmap(viewModel.image!!.width, viewModel.image!!.height, Bitmap.Config.ARGB_8888)
        val renderScript = RenderScript.create(getContext())

        val blurIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
        val inputAlloc = Allocation.createFromBitmap(renderScript, defaultBlurredBitmap)
        val outputAlloc = Allocation.createFromBitmap(renderScript, blurredBitmap)

        // 25 is the largest radius ScriptIntrinsicBlur accepts, so this gives the strongest blur
        // the intrinsic offers.
        blurIntrinsic.setRadius(25f)
        blurIntrinsic.setInput(inputAlloc)
        blurIntrinsic.forEach(outputAlloc)
        // forEach writes into the output allocation only; copyTo moves the pixels back into
        // blurredBitmap so the returned Bitmap holds the result.
        outputAlloc.copyTo(blurredBitmap)

        return blurredBitmap
    }

    /**
     * Uses a two-pass decode. The first pass, with inJustDecodeBounds, only fills options with the
     * source size. getSampledOptions then turns that size plus the measured view size into options
     * for the real decode.
     */
    private fun loadBitmapFromResource(imageBitmapRes: Int) {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeResource(getContext().resources, imageBitmapRes, options)
        viewModel.image = BitmapFactory.decodeResource(getContext().resources, imageBitmapRes, viewModel.getSampledOptions(options, measuredWidth, measuredHeight))
    }

    /**
     * Does the same two-pass decode as the resource loader, but reads through a read-only
     * descriptor from the content resolver. The !! throws if the provider returns no descriptor.
     * viewModel.imagePadding is passed as the decoder's outPadding rectangle.
     */
    private fun loadBitmapFromUri(imageBitmapUri: Uri) {
        val parcelFileDescriptor = getContext().contentResolver.openFileDescriptor(imageBitmapUri, "r")!!
        val fileDescriptor = parcelFileDescriptor.fileDescriptor
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFileDescriptor(fileDescriptor, viewModel.imagePadding, options)
        viewModel.image = BitmapFactory.decodeFileDescriptor(fileDescriptor, viewModel.imagePadding, viewModel.getSampledOptions(options, measuredWidth, measuredHeight))
        // The descriptor is closed only after both decodes have finished.
        parcelFileDescriptor.close()
    }

    /**
     * Runs on every layout. Scribble, rectangle and arrow colours come from XML attributes and
     * fall back to library colours. Scribbles and rectangles are stroked and arrows are filled. An
     * image resource takes precedence over a Uri attribute. Any exception in this block is caught
     * and printed to standard output, so a failed load leaves image unchanged.
     */
    private fun applyStyleAttributes() {
        viewModel.styledAttributes?.run {
            try {
                viewModel.paintForScribble.run {
                    color = getColor(AnnotationStyleable.AppticsImageAnnotation_scribbleColor, ContextCompat.getColor(getContext(), AnnotationColors.scribbleColor))
                    style = Paint.Style.STROKE
                }

                viewModel.paintForRectangle.run {
                    color = getColor(AnnotationStyleable.AppticsImageAnnotation_rectangleColor, ContextCompat.getColor(getContext(), AnnotationColors.rectangleColor))
                    style = Paint.Style.STROKE
                }

                viewModel.paintForArrow.run {
                    color = getColor(AnnotationStyleable.AppticsImageAnnotation_arrowColor, ContextCompat.getColor(getContext(), AnnotationColors.arrowColor))
                    style = Paint.Style.FILL
                }

                if (hasValue(AnnotationStyleable.AppticsImageAnnotation_imageResource)) {
                    loadBitmapFromResource(getResourceId(AnnotationStyleable.AppticsImageAnnotation_imageResource, 0))
                    // The argument order matters: the rectangle width goes first and the scribble
                    // width second, which is the order strokeWidths[0] and strokeWidths[1] are
                    // read back. The defaults are 10 and 20.
                    setImageBitmapWithAdjustedDimensions(getFloat(AnnotationStyleable.AppticsImageAnnotation_rectangleStrokeWidth, 10f), getFloat(AnnotationStyleable.AppticsImageAnnotation_scribbleStrokeWidth, 20f))
                } else {
                    if (hasValue(AnnotationStyleable.AppticsImageAnnotation_appticsUri)) {
                        // Reached only when no image resource is given; the string attribute is
                        // parsed as a Uri and loaded the same way.
                        val uri = Uri.parse(getString(AnnotationStyleable.AppticsImageAnnotation_appticsUri))
                        loadBitmapFromUri(uri)
                        setImageBitmapWithAdjustedDimensions(getFloat(AnnotationStyleable.AppticsImageAnnotation_rectangleStrokeWidth, 10f), getFloat(AnnotationStyleable.AppticsImageAnnotation_scribbleStrokeWidth, 20f))
                    }
                }
            } catch (exception: Exception) {
                println("Error while inflating bitmap from TypedArray")
            }
        }
    }

        /**
         * Requires viewModel.image to be loaded already. Each orientation's image rectangle is
         * recorded the first time the view is laid out in that orientation. When the other
         * orientation's rectangle already exists, every annotation stored for it is re-mapped into
         * this orientation's "Transform" lists through a centre-fit matrix. Stroke widths are
         * rescaled at the end.
         */
        private fun setImageBitmapWithAdjustedDimensions(vararg strokeWidths: Float) {
            // Created once as a 1x1 placeholder; later calls keep the existing bitmap.
            if(viewModel.defaultBitmap == null) viewModel.defaultBitmap = Bitmap.createBitmap(1,1, Bitmap.Config.ARGB_8888)
            viewModel.currentOrientation = resources.configuration.orientation
            // -1 means no orientation has been recorded yet, so the first call fixes
            // initialOrientation for the life of the ViewModel.
            if(viewModel.initialOrientation == -1) viewModel.initialOrientation = viewModel.currentOrientation
            // Configuration orientation 1 is portrait; any other value, including landscape (2),
            // takes the landscape branch.
            viewModel.isPortrait = viewModel.currentOrientation == 1

            // Centres the image in the view. For example, a measured width of 1080 with an
            // 800-pixel image gives imageLeft = 140. An image wider than the view gives a negative
            // offset.
            viewModel.imageLeft = (measuredWidth - viewModel.image!!.width) / (2.0f)
            viewModel.imageTop = (measuredHeight - viewModel.image!!.height) / (2.0f)

            // The blurred copy is rebuilt on every call from the current image.
            viewModel.blurredBitmap = createBlurredBitmap()

            // 1 --> Portrait, 2 --> Landscape
            if(viewModel.isPortrait) {
                // Filled only once, while portraitRect is still empty, so later portrait layouts
                // keep the first geometry and the mapping stays stable.
                if (viewModel.portraitRect.isEmpty) {
                    viewModel.portraitWidth = viewModel.image!!.width
                    viewModel.portraitHeight = viewModel.image!!.height
                    viewModel.portraitLeft = viewModel.imageLeft
                    viewModel.portraitTop = viewModel.imageTop

                    viewModel.portraitRect.left = viewModel.portraitLeft
                    viewModel.portraitRect.top = viewModel.portraitTop
                    viewModel.portraitRect.right = viewModel.portraitLeft + viewModel.portraitWidth
                    viewModel.portraitRect.bottom = viewModel.portraitTop + viewModel.portraitHeight
                }

                // landscapeWidth is non-zero only after a landscape layout has been recorded.
                // portraitScale is the ratio of the image diagonals: a 600x800 portrait image
                // (diagonal 1000) and a 300x400 landscape image (diagonal 500) give 2.0.
                if (viewModel.landscapeWidth != 0) {
                    val portraitDiagonal = sqrt(viewModel.portraitWidth.toDouble().pow(2) + viewModel.portraitHeight.toDouble().pow(2))
                    val landscapeDiagonal = sqrt(viewModel.landscapeWidth.toDouble().pow(2) + viewModel.landscapeHeight.toDouble().pow(2))
                    viewModel.portraitScale = (portraitDiagonal / landscapeDiagonal).toFloat()
                }

                if (!viewModel.landscapeRect.isEmpty) {
                    // Maps the landscape image rectangle onto the portrait one while keeping the
                    // aspect ratio, centred. setRectToRect returns false only for an empty source,
                    // which the enclosing check has already excluded.
                    if (!viewModel.transformMatrix.setRectToRect(viewModel.landscapeRect, viewModel.portraitRect, Matrix.ScaleToFit.CENTER))
                        throw RuntimeException()

                    // Transform lists are rebuilt from scratch, so repeated layouts do not pile up
                    // duplicate copies.
                    viewModel.pathListForScribbleForPortraitTransform.clear()
                    viewModel.pathListForArrowForPortraitTransform.clear()
                    viewModel.pathListForRectangleForPortraitTransform.clear()
                    viewModel.pathListForBlurForPortraitTransform.clear()
                    viewModel.bitmapListForBlurForPortraitTransform.clear()

                    // Each landscape scribble is transformed into a new Path, so the landscape
                    // originals stay untouched for the next rotation back.
                    for (i in 0 until viewModel.pathListForScribbleForLandscape.size) {
                        val path = Path()
                        (viewModel.pathListForScribbleForLandscape[i] as Path).transform(viewModel.transformMatrix, path)
                        viewModel.pathListForScribbleForPortraitTransform.add(path)
                    }

                    // Rectangles are stored as two opposite corners rather than as paths. A closed
                    // four-sided path is built from the corners and then transformed in place.
                    for (i in 0 until viewModel.pathListForRectangleForLandscape.size) {
                        val path = Path()
                        val pointList = viewModel.pathListForRectangleForLandscape[i] as ArrayList<*>
                        val p1 = pointList[0] as CoordinatePoint
                        val p2 = pointList[1] as CoordinatePoint

                        path.moveTo(p1.x, p1.y)
                        path.lineTo(p1.x, p2.y)
                        path.lineTo(p2.x, p2.y)
                        path.lineTo(p2.x, p1.y)
                        path.close()

                        path.transform(viewModel.transformMatrix)
                        viewModel.pathListForRectangleForPortraitTransform.add(path)
                    }

                    for (i in 0 until viewModel.pathListForArrowForLandscape.size) {
                        val path = Path()
                        (viewModel.pathListForArrowForLandscape[i] as Path).transform(viewModel.transformMatrix, path)
                        viewModel.pathListForArrowForPortraitTransform.add(path)
                    }

                    // For each blur path, computeBlurBoundsForPortrait(i) runs before
                    // addBlurBitmap. Because of this order, the bitmap appended to the transform
                    // list lines up by index with path i, which onDraw relies on.
                    for (i in 0 until viewModel.pathListForBlurForLandscape.size) {
                        val path = Path()
                        (viewModel.pathListForBlurForLandscape[i] as Path).transform(viewModel.transformMatrix, path)
                        viewModel.pathListForBlurForPortraitTransform.add(path)

                        viewModel.computeBlurBoundsForPortrait(i)
                        viewModel.addBlurBitmap()
                    }
                }
                // Lets the ViewModel adjust its portrait layout state to the display size once the
                // mapping is done.
                viewModel.updatePortraitLayout(displayMetrics)
            }
            else {
                // Mirrors the portrait branch: it records the landscape rectangle once and maps
                // portrait annotations into the landscape "Transform" lists.
                if (viewModel.landscapeRect.isEmpty) {
                    viewModel.landscapeWidth = viewModel.image!!.width
                    viewModel.landscapeHeight = viewModel.image!!.height
                    viewModel.landscapeLeft = viewModel.imageLeft
                    viewModel.landscapeTop = viewModel.imageTop

                    viewModel.landscapeRect.left = viewModel.landscapeLeft
                    viewModel.landscapeRect.top = viewModel.landscapeTop
                    viewModel.landscapeRect.right = viewModel.landscapeRect.left + viewModel.landscapeWidth
                    viewModel.landscapeRect.bottom = viewModel.landscapeRect.top + viewModel.landscapeHeight
                }

                if (viewModel.portraitWidth != 0) {
                    val landscapeDiagonal = sqrt(viewModel.landscapeWidth.toDouble().pow(2) + viewModel.landscapeHeight.toDouble().pow(2))
                    val portraitDiagonal = sqrt(viewModel.portraitWidth.toDouble().pow(2) + viewModel.portraitHeight.toDouble().pow(2))
                    // For example, a 300x400 landscape image against a 600x800 portrait image
                    // gives 500 / 1000 = 0.5.
                    viewModel.landscapeScale = (landscapeDiagonal / portraitDiagonal).toFloat()
                }

                if (!viewModel.portraitRect.isEmpty) {
                    // Centre-fits the recorded portrait rectangle into the landscape one.
                    if (!viewModel.transformMatrix.setRectToRect(viewModel.portraitRect, viewModel.landscapeRect, Matrix.ScaleToFit.CENTER))
                        throw RuntimeException()

                    viewModel.pathListForScribbleForLandscapeTransform.clear()
                    viewModel.pathListForArrowForLandscapeTransform.clear()
                    viewModel.pathListForRectangleForLandscapeTransform.clear()
                    viewModel.pathListForBlurForLandscapeTransform.clear()
                    viewModel.bitmapListForBlurForLandscapeTransform.clear()

                    for (i in 0 until viewModel.pathListForScribbleForPortrait.size) {
                        val path = Path()
                        (viewModel.pathListForScribbleForPortrait[i] as Path).transform(viewModel.transformMatrix, path)
                        viewModel.pathListForScribbleForLandscapeTransform.add(path)
                    }

                    for (i in 0 until viewModel.pathListForRectangleForPortrait.size) {
                        val path = Path()
                        val pointList = viewModel.pathListForRectangleForPortrait[i] as ArrayList<*>
                        val p1 = pointList[0] as CoordinatePoint
                        val p2 = pointList[1] as CoordinatePoint

                        path.moveTo(p1.x, p1.y)
                        path.lineTo(p1.x, p2.y)
                        path.lineTo(p2.x, p2.y)
                        path.lineTo(p2.x, p1.y)
                        path.close()

                        path.transform(viewModel.transformMatrix)
                        viewModel.pathListForRectangleForLandscapeTransform.add(path)
                    }

                    for (i in 0 until viewModel.pathListForArrowForPortrait.size) {
                        val path = Path()
                        (viewModel.pathListForArrowForPortrait[i] as Path).transform(viewModel.transformMatrix, path)
                        viewModel.pathListForArrowForLandscapeTransform.add(path)
                    }

                    for (i in 0 until viewModel.pathListForBlurForPortrait.size) {
                        val path = Path()
                        (viewModel.pathListForBlurForPortrait[i] as Path).transform(viewModel.transformMatrix, path)
                        viewModel.pathListForBlurForLandscapeTransform.add(path)

                        // Bounds must be computed before addBlurBitmap so the new bitmap pairs
                        // with landscape blur path i.
                        viewModel.computeBlurBoundsForLandscape(i)
                        viewModel.addBlurBitmap()
                    }
                }
                viewModel.updateLandscapeLayout(displayMetrics)
            }

            // Widths are used as given in the orientation first laid out. In the other orientation
            // they are multiplied by that orientation's diagonal scale. For example, a scribble
            // width of 20 with landscapeScale 0.5 becomes 10.
            viewModel.paintForScribble.strokeWidth = if(viewModel.currentOrientation == viewModel.initialOrientation) strokeWidths[1] else strokeWidths[1] * if(viewModel.isPortrait) viewModel.portraitScale else viewModel.landscapeScale
            viewModel.paintForRectangle.strokeWidth = if(viewModel.currentOrientation == viewModel.initialOrientation) strokeWidths[0] else strokeWidths[0] * if(viewModel.isPortrait) viewModel.portraitScale else viewModel.landscapeScale
        }

    /**
     * Clears the annotations through the ViewModel and requests a redraw so the empty state shows
     * at once.
     */
    fun resetAnnotations() {
        viewModel.clearAnnotations()
        invalidate()
    }

    /**
     * Only updates ViewModel state; the change appears on the next invalidate or touch.
     */
    fun setSmartMaskEnabled(isSmartMaskEnabled: Boolean) {
        viewModel.applySmartMask(isSmartMaskEnabled, displayMetrics)
    }

    /**
     * Scales the image to full display size as a writable canvas and draws the whole view onto it.
     * It then crops a rectangle of the image's own size starting at the image's on-screen top-left
     * corner. The result holds the image region with the annotations drawn on it.
     */
    fun getBitmapOfZAImageAnnotation(): Bitmap {
        // Resize the image to the display size and copy it to a new writable bitmap
        val bitmapMutable = Bitmap.createScaledBitmap(viewModel.image!!, displayMetrics.widthPixels, displayMetrics.heightPixels, true).copy(Bitmap.Config.ARGB_8888, true)
        // Draw the current view with its annotations onto the mutable bitmap
        draw(Canvas(bitmapMutable))
        // Compute the top left point at which the image is drawn
        val left = if(viewModel.imageLeft.toInt() > 0) viewModel.imageLeft.toInt() else 0
        // A negative offset, from an image larger than the view, is clamped to 0. For example, an
        // imageTop of -50 crops from row 0.
        val top = if(viewModel.imageTop.toInt() > 0) viewModel.imageTop.toInt() else 0
        // Crop to the image's dimensions, keeping the drawn arrows, rectangles and scribbles
        return Bitmap.createBitmap(bitmapMutable, left, top, viewModel.image!!.width, viewModel.image!!.height)
    }

    /**
     * Loads a Uri after layout rather than at once, because the sampled decode and the centring
     * both need a non-zero measured size.
     */
    fun loadImageWhenLaidOut(imageBitmapUri: Uri, rectangleStrokeWidth: Float, scribbleStrokeWidth: Float) {
        // Defer drawing until the layout is ready
        if (viewTreeObserver.isAlive) {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Ensure measurements are available
                    if (measuredWidth > 0) {
                        loadBitmapFromUri(imageBitmapUri)
                        setImageBitmapWithAdjustedDimensions(rectangleStrokeWidth, scribbleStrokeWidth)
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            })
        }
    }

    /**
     * Layers are painted in a fixed order, each covering the ones before it: image, smart-mask
     * blur, blur regions, rectangles, scribbles, arrows. Each kind is drawn twice, first as drawn
     * in this orientation and then as mapped from the other one.
     */
    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn until image has been loaded.
        val image = viewModel.image ?: return super.onDraw(canvas)
        canvas.drawBitmap(image, viewModel.imageLeft, viewModel.imageTop, null)

        // 1 --> Portrait, 2 --> Landscape
        when(viewModel.isPortrait) {
            true -> {
                // 1. Draw the blurred bitmap within the smart mask paths
                if(viewModel.isSmartMaskEnabled) {
                    for(i in 0 until viewModel.pathListSmartMaskPortraitTransform.size) {
                        // updatePathBounds fills the shared pathBounds and updateDestinationRect
                        // fills destinationRect. Both must run for each path before the drawBitmap
                        // call reads them.
                        viewModel.updatePathBounds(viewModel.pathListSmartMaskPortraitTransform[i] as Path)
                        viewModel.updateDestinationRect(viewModel.pathListSmartMaskPortraitTransform[i] as Path)
                        // The rounded-out path bounds pick the source area of the blurred bitmap,
                        // and destinationRect places it on the view.
                        canvas.drawBitmap(viewModel.blurredBitmap!!, Rect().also { viewModel.pathBounds.roundOut(it) }, viewModel.destinationRect, null)
                    }
                }

                // 2. Draw all blurred regions
                for(i in 0 until viewModel.pathListForBlurForPortrait.size) {
                    // Updates the shared pathBounds for blur region i before its stored bitmap is
                    // drawn.
                    viewModel.computeBlurBounds(i, viewModel.pathListForBlurForPortrait.size)
                    // The blur bitmap is placed at the path's top-left corner, clamped to the
                    // image's corner. For example, a path starting at x = 100 over an image at x =
                    // 140 is drawn from 140.
                    canvas.drawBitmap(viewModel.bitmapListForBlurForPortrait[i]!!, if(viewModel.pathBounds.left >= viewModel.imageLeft) viewModel.pathBounds.left else viewModel.imageLeft, if(viewModel.pathBounds.top >= viewModel.imageTop) viewModel.pathBounds.top else viewModel.imageTop, null)
                }

                for(i in 0 until viewModel.pathListForBlurForPortraitTransform.size) {
                    // Transformed blur regions use the same bounds-then-draw pairing, indexed into
                    // the transform bitmap list.
                    viewModel.computeBlurBoundsForPortrait(i)
                    canvas.drawBitmap(viewModel.bitmapListForBlurForPortraitTransform[i]!!, if(viewModel.pathBounds.left >= viewModel.imageLeft) viewModel.pathBounds.left else viewModel.imageLeft, if(viewModel.pathBounds.top >= viewModel.imageTop) viewModel.pathBounds.top else viewModel.imageTop, null)
                }

                // 3. Draw all rectangles
                for(i in 0 until viewModel.pathListForRectangleForPortrait.size) {
                    // Each rectangle is a list of two corner points; drawRect takes them as left,
                    // top, right, bottom.
                    val pair = viewModel.pathListForRectangleForPortrait[i] as ArrayList<*>
                    val p1 = pair[0] as CoordinatePoint
                    val p2 = pair[1] as CoordinatePoint
                    canvas.drawRect(p1.x, p1.y, p2.x, p2.y, viewModel.paintForRectangle)
                }

                for(i in 0 until viewModel.pathListForRectangleForPortraitTransform.size) {
                    // Transformed rectangles were turned into paths during layout, so they are
                    // drawn as paths.
                    canvas.drawPath(viewModel.pathListForRectangleForPortraitTransform[i], viewModel.paintForRectangle)
                }

                // 4. Draw all scribbles
                for(i in 0 until viewModel.pathListForScribbleForPortrait.size)
                    canvas.drawPath(viewModel.pathListForScribbleForPortrait[i], viewModel.paintForScribble)

                for(i in 0 until viewModel.pathListForScribbleForPortraitTransform.size) {
                    canvas.drawPath(viewModel.pathListForScribbleForPortraitTransform[i], viewModel.paintForScribble)
                }

                // 5. Draw all arrows
                for(i in 0 until viewModel.pathListForArrowForPortrait.size) {
                    // The last arrow is rebuilt from its coordinates and stays translucent until the pen is lifted
                    if (i < viewModel.pathListForArrowForPortrait.size - 1)
                        // paintForArrow is shared and its alpha is changed for the live arrow, so
                        // every draw sets alpha explicitly; otherwise a leftover 128 would fade
                        // the finished arrows.
                        canvas.drawPath(viewModel.pathListForArrowForPortrait[i] as Path, viewModel.paintForArrow.also { it.setAlpha(255) }) // Paths other than last path
                    else {
                        // The newest arrow is rebuilt from its coordinate list on each frame, so
                        // it follows the finger while moving.
                        val newPath = viewModel.createArrowPath(viewModel.coordinatesListsForArrowForPortrait[i] as ArrayList<*>)
                                    if(viewModel.isPenUp) {
                                        canvas.drawPath(newPath, viewModel.paintForArrow.also { it.setAlpha(255) })
                                        // Once the pen is up, the rebuilt path replaces the stored
                                        // one at the same index.
                                        viewModel.pathListForArrowForPortrait[i] = newPath
                                    }
                                    else
                                        canvas.drawPath(newPath, viewModel.paintForArrow.also { it.setAlpha(128) })
                    }
                }

                for(i in 0 until viewModel.pathListForArrowForPortraitTransform.size)
                    // Arrows mapped from landscape are always drawn opaque.
                    canvas.drawPath(viewModel.pathListForArrowForPortraitTransform[i], viewModel.paintForArrow.also { it.setAlpha(255) })
            }

            // Mirrors the portrait branch using the landscape lists.
            false -> {
                // 1. Draw the blurred bitmap within the smart mask paths
                if(viewModel.isSmartMaskEnabled) {
                    for(i in 0 until viewModel.pathListSmartMaskLandscapeTransform.size) {
                        viewModel.updatePathBounds(viewModel.pathListSmartMaskLandscapeTransform[i] as Path)
                        viewModel.updateDestinationRect(viewModel.pathListSmartMaskLandscapeTransform[i] as Path)
                        canvas.drawBitmap(viewModel.blurredBitmap!!, Rect().also { viewModel.pathBounds.roundOut(it) }, viewModel.destinationRect, null)
                    }
                }

                // 2. Draw all blurred regions
                for(i in 0 until viewModel.pathListForBlurForLandscape.size) {
                    // Updates the shared pathBounds for landscape blur region i before its bitmap
                    // is drawn.
                    viewModel.computeBlurBounds(i, viewModel.pathListForBlurForLandscape.size)
                    canvas.drawBitmap(viewModel.bitmapListForBlurForLandscape[i]!!, if(viewModel.pathBounds.left >= viewModel.imageLeft) viewModel.pathBounds.left else viewModel.imageLeft, if(viewModel.pathBounds.top >= viewModel.imageTop) viewModel.pathBounds.top else viewModel.imageTop, null)
                }

                for(i in 0 until viewModel.pathListForBlurForLandscapeTransform.size) {
                    viewModel.computeBlurBoundsForLandscape(i)
                    canvas.drawBitmap(viewModel.bitmapListForBlurForLandscapeTransform[i]!!, if(viewModel.pathBounds.left >= viewModel.imageLeft) viewModel.pathBounds.left else viewModel.imageLeft, if(viewModel.pathBounds.top >= viewModel.imageTop) viewModel.pathBounds.top else viewModel.imageTop, null)
                }

                // 3. Draw all rectangles
                for(i in 0 until viewModel.pathListForRectangleForLandscape.size) {
                    val pair = viewModel.pathListForRectangleForLandscape[i] as ArrayList<*>
                    val p1 = pair[0] as CoordinatePoint
                    val p2 = pair[1] as CoordinatePoint
                    canvas.drawRect(p1.x, p1.y, p2.x, p2.y, viewModel.paintForRectangle)
                }
                for(i in 0 until viewModel.pathListForRectangleForLandscapeTransform.size) {
                    canvas.drawPath(viewModel.pathListForRectangleForLandscapeTransform[i], viewModel.paintForRectangle)
                }

                // 4. Draw all scribbles
                for(i in 0 until viewModel.pathListForScribbleForLandscape.size)
                    canvas.drawPath(viewModel.pathListForScribbleForLandscape[i], viewModel.paintForScribble)
                for(i in 0 until viewModel.pathListForScribbleForLandscapeTransform.size) {
                    canvas.drawPath(viewModel.pathListForScribbleForLandscapeTransform[i], viewModel.paintForScribble)
                }

                // 5. Draw all arrows
                for(i in 0 until viewModel.pathListForArrowForLandscape.size) {
                    // The last arrow is rebuilt from its coordinates and stays translucent until the pen is lifted
                    if (i < viewModel.pathListForArrowForLandscape.size - 1)
                        canvas.drawPath(viewModel.pathListForArrowForLandscape[i] as Path, viewModel.paintForArrow.also { it.setAlpha(255) }) // Paths other than last path
                    else {
                        // Rebuilds the newest landscape arrow from its coordinates, as in the
                        // portrait branch.
                        val newPath = viewModel.createArrowPath(viewModel.coordinatesListsForArrowForLandscape[i] as ArrayList<*>)
                        if(viewModel.isPenUp) {
                            canvas.drawPath(newPath, viewModel.paintForArrow.also { it.setAlpha(255) })
                            // Commits the rebuilt arrow once the pen is up.
                            viewModel.pathListForArrowForLandscape[i] = newPath
                        }
                        else
                            canvas.drawPath(newPath, viewModel.paintForArrow.also { it.setAlpha(128) })
                    }
                }

                for (i in 0 until viewModel.pathListForArrowForLandscapeTransform.size)
                    canvas.drawPath(viewModel.pathListForArrowForLandscapeTransform[i], viewModel.paintForArrow.also { it.setAlpha(255) })
            }
        }

        super.onDraw(canvas)
    }

    /**
     * Styles and the bitmap are applied on every layout pass, after the base layout has set the
     * measured size.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        applyStyleAttributes()
        try {
            // Recycling returns the TypedArray to the system pool; any error from it is ignored.
            viewModel.styledAttributes?.recycle()
        } catch (exception: Exception) {
            // Ignored
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every event goes to the gesture detector first, so single taps are recognised alongside
        // the drawing gestures.
        viewModel.gestureDetector.onTouchEvent(event)

        // Compares the raw action value, so only the three single-pointer actions below are
        // handled and every other action just triggers a redraw.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                viewModel.onTouchDown(event)
            }

            MotionEvent.ACTION_UP -> {
                // Marks the stroke finished; onDraw reads this flag to commit the newest arrow at
                // full opacity.
                viewModel.isPenUp = true
            }

            MotionEvent.ACTION_MOVE -> {
                viewModel.onTouchMove(event)
            }
        }

        // Redraws after every event. Returning true claims the whole gesture, which is needed to
        // keep receiving MOVE and UP events after DOWN.
        invalidate()
        return true
    }

    /**
     * Changes the shared arrow paint in place. No redraw is requested, so the new colour shows on
     * the next draw.
     */
    fun setArrowPaintProperties(color: Int) {
        viewModel.paintForArrow.run {
            setColor(color)
            setStyle(Paint.Style.FILL)
        }
    }

    /**
     * Changes the shared rectangle paint in place; the new colour shows on the next draw.
     */
    fun setRectanglePaintProperties(color: Int) {
        viewModel.paintForRectangle.run {
            setColor(color)
            setStyle(Paint.Style.STROKE)
        }
    }

    /**
     * Changes the shared scribble paint in place; the new colour shows on the next draw.
     */
    fun setScribblePaintProperties(color: Int) {
        viewModel.paintForScribble.run {
            setColor(color)
            setStyle(Paint.Style.STROKE)
        }
    }

    /**
     * Forwards only confirmed single taps (taps not followed by a second tap) to the ViewModel,
     * then redraws.
     */
    private inner class TapGestureListener : GestureDetector.SimpleOnGestureListener() {
        @ExperimentalStdlibApi
        override fun onSingleTapConfirmed(e: MotionEvent) : Boolean {
            viewModel.onSingleTap(e)
            invalidate()
            return true
        }
    }
}
