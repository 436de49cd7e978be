/*
 * Draws an editable four-corner crop outline over an ImageView and reshapes it from touch input.
 * The owning view supplies the corners through setTrapezoidPoints, the colours and magnifier size
 * through setParams, and the zoom source bitmap through setMagnifierShader. draw then paints the
 * four sides, a round handle at each corner and each side midpoint, and, while a corner is being
 * dragged, a circular magnifier pinned to the top of the canvas. getHit passes touch coordinates
 * to the CroppingTrapezoid with zoom-adjusted tolerances, and handleMotion applies edge flags and
 * deltas to it and invalidates the view. The trapezoid and mMatrix are the state every drawing and
 * hit step reads, so setTrapezoidPoints has to run before any of them.
 */
package com.zoho.scanner.edgev2.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.zoho.scanner.edgev2.R;

import java.util.List;

/**
 * HighlightView renders and updates the adjustable cropping trapezoid drawn over an image.
 * It draws the trapezoid edges, the corner and edge handles and a magnifier, and moves or
 * resizes the trapezoid in response to touch motion.
 */

class HighlightView {
    /**
     * Image-to-screen mapping used for every corner and bounding rect; a copy of the ImageView's
     * image matrix taken once in the constructor, so later changes to the view's matrix reach here
     * only if this field is replaced.
     */
    Matrix mMatrix;
    /**
     * Bounding rectangle of the trapezoid mapped through mMatrix, refreshed by draw, handleMotion
     * and setTrapezoidPoints.
     */
    Rect mDrawRect;
    private final Paint mOutlinePaint;

    /**
     * Corner and edge touch tolerance in pixels; getHit divides it by the zoom scale, and each new
     * CroppingTrapezoid receives it too.
     */
    private final float mHysteresis;
    private final int mCropCornerHandleRadius;
    /**
     * Separate tolerance for the centre hit, also divided by the scale in getHit.
     */
    private final float centermHysteresis;
    private CroppingTrapezoid mTrapzoid;
    private Paint mCropCornerPaint;
    private View mContext; // The View displaying the image.
    /***
     * CropCorner- View Boundary padding
     */
    private float imagePadding;
    private Paint mCropCornerBorderPaint;
    private Paint magnifierPaint;
    private Paint magnifierDotPaint;
    /**
     * Stays 0 until setParams loads it; it fixes both the magnifier size and how far its centre
     * sits from the canvas edges.
     */
    private float mMagnifierCircleRadius;
    private boolean mIsFocused;
    private Matrix magnifierMatrix;
    private boolean mDisableTouch;
    private int crop_edge_border_color;
    private int crop_line_border_color;

    /**
     * Taken from setParams' drawTrapzoid argument and passed into the trapezoid's hit test.
     */
    private boolean isCropMove;

    /**
     * Set true by the first handleMotion call with non-zero edges; only setPointsChanged clears
     * it.
     */
    private boolean isPointsChanged;

    enum ModifyMode {None, Move, Grow}

    private ModifyMode mMode = ModifyMode.None;

    /**
     * Must be set through setMagnifierShader before any draw that reaches the magnifier code.
     */
    private Shader magnifierShader;

    /**
     * HighlightView constructor.
     * Sets up paints for the different components and configures style properties.
     *
     * @param context The ImageView where this HighlightView is drawn
     */
    HighlightView(ImageView context) {
        mContext = context;
        // The dimension is already in pixels, so it is used as the padding directly.
        imagePadding = context.getResources().getDimension(R.dimen.crop_handle_corner_radius);
        crop_edge_border_color = ContextCompat.getColor(context.getContext(), R.color.edgev2_coloraccent);
        crop_line_border_color = ContextCompat.getColor(context.getContext(), R.color.edgev2_coloraccent);

        // Same resource as imagePadding but rounded to whole pixels, so handle radius and padding
        // match up to rounding.
        mCropCornerHandleRadius = mContext.getResources().getDimensionPixelSize(R.dimen.crop_handle_corner_radius);

        mHysteresis = mContext.getResources().getDimensionPixelSize(R.dimen.crop_hit_hysteresis);
        centermHysteresis = mContext.getResources().getDimensionPixelSize(R.dimen.crop_center_hysteresis);
        final int lineThickness = mContext.getResources().getDimensionPixelSize(R.dimen.crop_line_width);

        mMatrix = new Matrix(context.getImageMatrix());

        // White filled discs under the corner and midpoint handles; setParams leaves this colour
        // unchanged.
        mCropCornerBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCropCornerBorderPaint.setStyle(Paint.Style.FILL);
        mCropCornerBorderPaint.setColor(Color.WHITE);

        mCropCornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCropCornerPaint.setStyle(Paint.Style.STROKE);
        mCropCornerPaint.setStrokeWidth(2);
        mCropCornerPaint.setColor(crop_line_border_color);


        // Used only with drawLine, so the stroke width sets the side thickness and the FILL style
        // has no visible effect.
        mOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOutlinePaint.setColor(crop_line_border_color);
        mOutlinePaint.setStrokeWidth(lineThickness);
        mOutlinePaint.setStyle(Paint.Style.FILL);

        this.magnifierPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.magnifierDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


        this.magnifierDotPaint.setColor(crop_edge_border_color);
        // Width 8 sizes both the centre dot and the crosshair arms inside the magnifier.
        this.magnifierDotPaint.setStrokeWidth(8);
        mMode = ModifyMode.None;
        this.magnifierMatrix = new Matrix();

    }

    /**
     * Recomputes the bounding rectangle of the trapezoid for drawing
     */
    private Rect computeLayout() {
        return mTrapzoid.getBoundingRect(mMatrix);
    }

    /**
     * Draws the trapezoid edges, corner handles, and magnifier
     *
     * @param canvas        The canvas to draw on
     * @param isAttrChanged When false, the magnifier for the dragged corner is drawn as well
     */
    private void drawEdges(Canvas canvas, boolean isAttrChanged) {
        // Eight values: four corners as x,y pairs, numbered 0 to 3, already mapped to screen by
        // mMatrix.
        float[] coords = mTrapzoid.getScreenPoints(mMatrix);

        // Draw trapezoid sides
        canvas.drawLine(coords[0], coords[1], coords[2], coords[3], mOutlinePaint);
        canvas.drawLine(coords[2], coords[3], coords[4], coords[5], mOutlinePaint);
        canvas.drawLine(coords[4], coords[5], coords[6], coords[7], mOutlinePaint);
        // Closes the outline from corner 3 back to corner 0.
        canvas.drawLine(coords[0], coords[1], coords[6], coords[7], mOutlinePaint);

        // Draw corner handles with white border
        for (int i = 0; i < 8; i += 2) {
            canvas.drawCircle(coords[i], coords[i + 1], mCropCornerHandleRadius, mCropCornerBorderPaint);
        }

        // Draw middle handles with white border
        drawMidHandle(canvas, coords[0], coords[1], coords[2], coords[3]);
        drawMidHandle(canvas, coords[2], coords[3], coords[4], coords[5]);
        drawMidHandle(canvas, coords[4], coords[5], coords[6], coords[7]);
        drawMidHandle(canvas, coords[0], coords[1], coords[6], coords[7]);

        // Draw colored corner handles on top
        for (int i = 0; i < 8; i += 2) {
            // Stroked rings go last so each corner's coloured ring sits above the white disc and
            // the side lines.
            canvas.drawCircle(coords[i], coords[i + 1], mCropCornerHandleRadius, mCropCornerPaint);
        }
        // Reset on each draw so one corner's zoom transform never carries over to the next frame.
        this.magnifierMatrix.reset();
        if (!isAttrChanged) {
            int pos = this.mTrapzoid.getCurrentEdgePosition();
            // One radius in from the left and top edges, so the circle touches the canvas's
            // top-left corner; magnifierRightX likewise touches the top-right corner.
            float magnifierCenterX = 0.0f + mMagnifierCircleRadius;
            float magnifierCenterY = mMagnifierCircleRadius;
            float magnifierRightX = canvas.getWidth() - mMagnifierCircleRadius;


            boolean shouldDrawMagnifierAtRight = false;


            float magnifierX = magnifierCenterX;

            // Pick the corner being dragged from the edge flags and zoom the magnifier onto it
            if ((pos & 2) > 0 && (pos & 8) > 0) {
                // Corners 0 and 2 are shown in the top-right magnifier, corners 1 and 3 in the
                // top-left one.
                this.magnifierMatrix.setTranslate(-((coords[0] - imagePadding - magnifierRightX) / 2), -((coords[1] - imagePadding - magnifierCenterY) / 2));
                this.magnifierMatrix.postScale(2, 2, coords[0], coords[1]);
                magnifierX = magnifierRightX;
                shouldDrawMagnifierAtRight = true;
            } else if ((pos & 4) > 0 && (pos & 8) > 0) {
                // Translating and then scaling by 2 about the corner maps that corner's
                // coordinates to the magnifier centre plus imagePadding: with corner (300,400),
                // imagePadding 20 and centre (60,60), the translate is (-110,-160) and x becomes
                // 2*(300-110-300)+300 = 80 = 60+20.
                this.magnifierMatrix.setTranslate(-((coords[2] - imagePadding - magnifierCenterX) / 2), -((coords[3] - imagePadding - magnifierCenterY) / 2));
                this.magnifierMatrix.postScale(2, 2, coords[2], coords[3]);
            } else if ((pos & 4) > 0 && (pos & 16) > 0) {
                this.magnifierMatrix.setTranslate(-((coords[4] - imagePadding - magnifierRightX) / 2), -((coords[5] - imagePadding - magnifierCenterY) / 2));
                this.magnifierMatrix.postScale(2, 2, coords[4], coords[5]);
                magnifierX = magnifierRightX;
                shouldDrawMagnifierAtRight = true;
            } else if ((pos & 2) > 0 && (pos & 16) > 0) {
                this.magnifierMatrix.setTranslate(-((coords[6] - imagePadding - magnifierCenterX) / 2), -((coords[7] - imagePadding - magnifierCenterY) / 2));
                this.magnifierMatrix.postScale(2, 2, coords[6], coords[7]);
            } else return;


            // Reached only when the flags name one of the four corners; any other flag combination
            // returns earlier, so no magnifier is drawn.
            magnifierShader.setLocalMatrix(this.magnifierMatrix);
            this.magnifierPaint.setShader(magnifierShader);

            // Crosshair arm half-length: with a 70 px radius, each arm reaches 10 px either side
            // of the centre.
            float radius7 = this.mMagnifierCircleRadius / 7;
            float magnifierX2;
            float magnifierY2;
            Paint paint;

            if (shouldDrawMagnifierAtRight) {
                canvas.drawCircle(magnifierX, mMagnifierCircleRadius, mMagnifierCircleRadius, magnifierPaint);
                canvas.drawPoint(magnifierX, magnifierCenterY, this.magnifierDotPaint);
                canvas.drawLine(magnifierX, magnifierCenterY - radius7, magnifierX, magnifierCenterY + radius7, this.magnifierDotPaint);
                magnifierX2 = magnifierX - radius7;
                magnifierY2 = magnifierCenterY;
                magnifierX = magnifierX + radius7;
                paint = this.magnifierDotPaint;

            } else {
                canvas.drawCircle(magnifierX, mMagnifierCircleRadius, mMagnifierCircleRadius, magnifierPaint);
                canvas.drawPoint(magnifierX, magnifierCenterY, this.magnifierDotPaint);
                // Here magnifierX still equals magnifierCenterX, so both branches centre the
                // crosshair on the circle they drew.
                canvas.drawLine(magnifierCenterX, magnifierCenterY - radius7, magnifierCenterX, magnifierCenterY + radius7, this.magnifierDotPaint);
                magnifierX2 = magnifierCenterX - radius7;
                magnifierY2 = magnifierCenterY;
                magnifierX = magnifierCenterX + radius7;
                paint = this.magnifierDotPaint;

            }

            // Horizontal crosshair arm from centre minus radius7 to centre plus radius7.
            canvas.drawLine(magnifierX2, magnifierY2, magnifierX, magnifierY2, paint);
        }
    }

    /**
     * Utility method to draw middle handles for each edge of the trapezoid
     */
    private void drawMidHandle(Canvas canvas, float x1, float y1, float x2, float y2) {
        float mx = (x1 + x2) / 2;
        float my = (y1 + y2) / 2;
        canvas.drawCircle(mx, my, mCropCornerHandleRadius, mCropCornerBorderPaint);
        canvas.drawCircle(mx, my, mCropCornerHandleRadius, mCropCornerPaint);
    }

    /**
     * Utility method to convert dp to pixels
     */
    public float convertDpToPixel(int dp) {
        // Scales by densityDpi over the 160 dpi baseline, so 10 dp at 480 dpi gives 30 px.
        return dp * (mContext.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    /**
     * Draws the highlight view on the canvas
     */
    protected void draw(Canvas canvas, boolean isAttrChanged) {
        // Recomputed before drawing so the bounds follow the latest corners.
        mDrawRect = computeLayout();
        drawEdges(canvas, isAttrChanged);
    }

    /**
     * Determines whether a touch hit any part of the trapezoid (corner, edge, or center)
     */
    public int getHit(float x, float y, float scale) {
        // Tolerances shrink as zoom grows: at scale 2 a 24 px hysteresis becomes 12.
        return mTrapzoid.getHit(x, y, mHysteresis / scale, centermHysteresis / scale, isCropMove);
    }

    public List getOriginalPoints() {

        return mTrapzoid.getOriginPoints();
    }

    /**
     * Handles touch-based modifications (move or resize) of the trapezoid
     */
    void handleMotion(final int edges, float dx, float dy) {

        // Zero edge flags change nothing and leave the points-changed flag as it was.
        if (edges == 0) {
            return;
        }
        setPointsChanged(true);
        // 32 means the whole trapezoid is moved
        if (edges == 32) {

            mTrapzoid.moveBy(dx, dy);
        } else {
            // Any other non-zero value goes to the trapezoid as edge flags for reshaping.
            mTrapzoid.growBy(edges, dx, dy);
        }
        // Refresh the bounds and request a redraw so the change shows on the next frame.
        mDrawRect = computeLayout();
        invalidate();
    }

    public void invalidate() {
        mContext.invalidate();
    }

    public boolean isDisableTouch() {
        return mDisableTouch;
    }

    public boolean isPointsChanged() {
        return isPointsChanged;
    }

    public void setDisableTouch(boolean mDisableTouch) {
        this.mDisableTouch = mDisableTouch;
    }

    public void setFocus(boolean mIsFocused) {
        this.mIsFocused = mIsFocused;
    }

    public void setMagnifierShader(Bitmap bitmap) {
        this.magnifierShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    }

    public void setMode(ModifyMode mode) {
        // Redraws only when the mode actually changes.
        if (mode != mMode) {
            mMode = mode;
            mContext.invalidate();
        }
    }

    public void setParams(int edgeColor, int cropLineColor, int radius, boolean drawTrapzoid, boolean disableTouch) {
        this.crop_edge_border_color = edgeColor;
        this.crop_line_border_color = cropLineColor;
        // Corner rings and magnifier marks take the edge colour; the side lines take the crop line
        // colour.
        mCropCornerPaint.setColor(edgeColor);
        magnifierDotPaint.setColor(edgeColor);
        mOutlinePaint.setColor(cropLineColor);
        // radius is a dimension resource id, not a pixel count, and is resolved to whole pixels
        // here.
        mMagnifierCircleRadius = mContext.getResources().getDimensionPixelSize(radius);
        isCropMove = drawTrapzoid;
        setDisableTouch(disableTouch);
    }


    public void setPointsChanged(boolean pointsChanged) {
        isPointsChanged = pointsChanged;
    }

    public void setTrapezoidPoints(Rect rect, List points) {


        // Each call builds a fresh trapezoid from the points and bounds, replacing any earlier
        // edits.
        mTrapzoid = new CroppingTrapezoid(points, rect, mHysteresis);
        mDrawRect = computeLayout();
    }
}
