/*
 * Displays a bitmap and lets the user mark it up by touch: dragged rectangles that show blurred
 * pixels, freehand scribbles, and arrows. onTouchEvent sends each down, move and up event to the
 * start, move or finish handler of the current editMode. Those handlers record marks in blurRects,
 * scribbleGroups (color to strokes of points) and arrowPaths (color to groups of paths), and
 * onDraw repaints everything from these collections each time it runs. Images come from loadImages
 * or setBlurRects, and prepareImages fits them to the view on the first draw with a known size.
 * initState and resetState discard all marks.
 */
package com.zoho.zanalytics;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class TouchView extends View {

    /**
     * When true, onDraw draws baseBitmap and then copies each blurred rectangle into outputBitmap;
     * startBlur clears it for the length of a drag so the last finished result is shown instead.
     */
    private boolean blurApplied;
    Bitmap originalBitmap;
    Bitmap baseBitmap, outputBitmap;
    Shader blurShader;
    Paint blurPaint;
    /**
     * Width and height left over between the view and the scaled bitmap; prepareImages gives half
     * of each to every side as padding.
     */
    float offsetX = 0, offsetY = 0;
    /*------------------------ Blur --------------------------*/
    Rect blurRect;
    Rect currentRect;
    int[] pixelBuffer;
    /**
     * Rectangles onDraw fills with blurred pixels, in view coordinates after rescaleRects;
     * originalRects holds the set given to setRects so undoBlur and restoreBlurRects can take
     * those out or put them back.
     */
    ArrayList<Rect> blurRects;
    ArrayList<Rect> originalRects = new ArrayList<>();
    int downX, downY, currentX = -100, currentY = -100;
    Bitmap blurredBitmap, sourceBitmap, blurBaseBitmap;
    int viewWidth, viewHeight, scaledWidth, scaledHeight;
    Context context;
    /*------------------------ Brush --------------------------*/
    Paint redPaint, scribblePaint, fillPaint;
    Path redPath, scribblePath;
    /**
     * Color to list of strokes, each stroke an ordered list of touch points; a new stroke is
     * appended on each touch down.
     */
    HashMap<Integer, ArrayList<ArrayList<Point>>> scribbleGroups;
    /**
     * Color to list of arrow groups, each group a list of finished arrow paths.
     */
    HashMap<Integer, ArrayList<ArrayList<Path>>> arrowPaths;
    Paint arrowPaint, pathPaint;
    Path arrowPath;
    EDIT_STATE editMode = EDIT_STATE.SCRIBBLE;
    /**
     * Kind of each recorded edit in order, appended by commitBlurRect, addScribbleGroup and
     * addArrowPath.
     */
    ArrayList<EDIT_STATE> editHistory;
    float strokeWidth = 15;
    /**
     * onDraw renders only strokes and arrows whose color key equals this value or Color.RED.
     */
    int scribbleColor = Color.parseColor("#ff00ee");
    /**
     * One entry appended per scribble or arrow group, so a color can appear many times.
     */
    ArrayList<Integer> arrowColors, scribbleColors;
    Set<Integer> scribbleKeys, arrowKeys;

    enum EDIT_STATE {
        BLUR,
        SCRIBBLE,
        ARROW
    }

    /**
     * getWidth and getHeight are still 0 before layout, and that zero size is what later makes
     * onDraw call prepareImages.
     */
    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        viewWidth = getWidth();
        viewHeight = getHeight();
        blurRect = new Rect(0, 0, 0, 0);
        initState();
    }

    /**
     * Maps each rectangle from original bitmap pixels into view pixels: scale by
     * scaledWidth/baseWidth and scaledHeight/baseHeight, then shift by the padding. Example: base
     * 1000x2000 fitted to 500x1000 in a 600-wide view gives offsetLeft 50, so left 200 becomes
     * 200*500/1000+50 = 150. Multiplying before the integer division keeps precision. Both lists
     * receive the same new Rect, and originalRects must be at least as long as blurRects.
     */
    private void rescaleRects(int baseWidth, int baseHeight, int offsetLeft, int offsetTop) {
        for (int i = 0; i < blurRects.size(); i++) {
            Rect rect = blurRects.get(i);
            int sTop = rect.top, sBottom = rect.bottom, sLeft = rect.left, sRight = rect.right;
            int nRight = sRight * scaledWidth / baseWidth + offsetLeft;
            int nLeft = sLeft * scaledWidth / baseWidth + offsetLeft;
            int nBottom = sBottom * scaledHeight / baseHeight + offsetTop;
            int nTop = sTop * scaledHeight / baseHeight + offsetTop;
            Rect scaledRect = new Rect(nLeft, nTop, nRight, nBottom);
            blurRects.set(i, scaledRect);
            originalRects.set(i, scaledRect);
        }
    }

    /**
     * Centers the bitmap on a white canvas that is larger by twice each padding, plus any odd
     * leftover pixel on the right and bottom. The padded size then matches the view, so bitmap
     * coordinates equal touch coordinates.
     */
    private Bitmap padBitmap(Bitmap bitmap, int sidePadding, int topPadding) {
        // The odd leftover pixel keeps the padded size equal to the view; with offsetX 7,
        // sidePadding is 3 and the width grows by 3*2+1 = 7.
        Bitmap paddedBitmap = Bitmap.createBitmap(bitmap.getWidth() + sidePadding * 2 + (int) offsetX % 2, bitmap.getHeight() + topPadding * 2 + (int) offsetY % 2, bitmap.getConfig());
        Canvas canvas = new Canvas(paddedBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, sidePadding, topPadding, null);
        return paddedBitmap;
    }

    /**
     * Straight-line distance from the arrow anchor to the current touch, cut to whole pixels;
     * touch (30,40) from anchor (0,0) gives 50.
     */
    private float computeArrowLength() {
        float square = (touchX - arrowX) * (touchX - arrowX), square2 = (touchY - arrowY) * (touchY - arrowY);
        return (int) (float) Math.sqrt(square + square2);
    }

    /**
     * Fits the bitmap inside the box without changing its aspect ratio, and stores the result in
     * scaledWidth and scaledHeight for rescaleRects to use. Example: 1000x2000 (ratio 0.5) in
     * 600x1000 (ratio 0.6) takes the height-bound branch, giving 500x1000. With a zero or negative
     * bound the bitmap and both fields are left unchanged.
     */
    private Bitmap scaleBitmap(Bitmap bitmapToScale, int MAX_WIDTH, int MAX_HEIGHT) {
        if (MAX_HEIGHT > 0 && MAX_WIDTH > 0) {
            int width = MAX_WIDTH;
            int height = MAX_HEIGHT;
            float ratioBitmap = (float) bitmapToScale.getWidth() / (float) bitmapToScale.getHeight();
            float ratioMax = (float) width / (float) height;

            scaledWidth = MAX_WIDTH;
            scaledHeight = MAX_HEIGHT;
            if (ratioMax > ratioBitmap) {
                scaledWidth = (int) ((float) height * ratioBitmap);
            } else {
                scaledHeight = (int) ((float) width / ratioBitmap);
            }
            bitmapToScale = Bitmap.createScaledBitmap(bitmapToScale, scaledWidth, scaledHeight, true);
        }
        return bitmapToScale;
    }

    public void prepareImages() {
        // The unscaled size must be read before scaling, because rescaleRects converts rectangles
        // out of these coordinates.
        int baseWidth = originalBitmap.getWidth(), baseHeight = originalBitmap.getHeight();
        blurBaseBitmap = scaleBitmap(blurBaseBitmap, viewWidth, viewHeight);
        // Runs after the blur base so scaledWidth and scaledHeight finally hold the background's
        // fitted size.
        originalBitmap = scaleBitmap(originalBitmap, viewWidth, viewHeight);
        // Continuing the 600x1000 view with a 500x1000 image: offsetX is 100, so 50 pixels of
        // white go on each side.
        offsetX = getWidth() - originalBitmap.getWidth();
        offsetY = getHeight() - originalBitmap.getHeight();
        blurBaseBitmap = padBitmap(blurBaseBitmap, (int) offsetX / 2, (int) offsetY / 2);
        originalBitmap = padBitmap(originalBitmap, (int) offsetX / 2, (int) offsetY / 2);
        // RenderScript's blur intrinsic requires API 17; on older devices the selection preview is
        // drawn in plain black and no blurred copy exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            blurredBitmap = blurBitmap(blurBaseBitmap);
            // The shader lets the live selection rectangle in onDraw show the blurred image
            // beneath it.
            blurShader = new BitmapShader(blurredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            blurPaint.setShader(blurShader);
        } else {
            blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            blurPaint.setColor(Color.BLACK);
        }
        baseBitmap = originalBitmap;
        // A mutable copy, because onDraw writes blurred pixels into outputBitmap.
        outputBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
        rescaleRects(baseWidth, baseHeight, (int) offsetX / 2, (int) offsetY / 2);
    }

    public void setArrowMode() {
        editMode = EDIT_STATE.ARROW;
    }

    /**
     * Non-empty input restores the background kept by loadImages as both base images, clears all
     * marks, installs the rectangles and refits the images. setRects must follow resetState,
     * because initState replaces blurRects with an empty list. Empty input only clears marks and
     * redraws, with no image work.
     */
    public void setBlurRects(ArrayList<Rect> rects) {
        if (rects.size() > 0) {
            originalBitmap = sourceBitmap;
            blurBaseBitmap = sourceBitmap;
            blurApplied = true;
            resetState();
            setRects(rects);
            prepareImages();
        } else {
            resetState();
            invalidate();
        }
    }

    /**
     * The first argument becomes the image that is blurred, and the second becomes the shown
     * background, also kept in sourceBitmap for setBlurRects. Nothing is scaled here; onDraw calls
     * prepareImages once the view has a size.
     */
    public void loadImages(Bitmap sourceBitmap, Bitmap backgroundBitmap, ArrayList<Rect> rects) {
        this.blurBaseBitmap = sourceBitmap;
        this.originalBitmap = backgroundBitmap;
        this.sourceBitmap = backgroundBitmap;
        blurApplied = true;
        setRects(rects);
        invalidate();
    }

    public void setBlurMode() {
        editMode = EDIT_STATE.BLUR;
    }

    public void setScribbleMode() {
        editMode = EDIT_STATE.SCRIBBLE;
    }

    /**
     * Empty hook run after every recorded mark or reset; a subclass can override it to react to
     * edits.
     */
    public void onEdited() {
    }

    /**
     * Fresh lists, so later additions to blurRects change neither the caller's list nor
     * originalRects; the Rect objects themselves are shared.
     */
    void setRects(ArrayList<Rect> rects) {
        blurRects = new ArrayList<>();
        originalRects = new ArrayList<>();
        blurRects.addAll(rects);
        originalRects.addAll(rects);
    }

    /**
     * Appends every rectangle from originalRects; each call appends them again.
     */
    void restoreBlurRects() {
        try {
            blurRects.addAll(originalRects);
            invalidate();
        } catch (Exception e) {
            Utils.logException(e);
        }
    }

    /**
     * Stores the rectangle dragged so far and starts a new one; without the new Rect, the next
     * startBlur and moveBlur would move the stored rectangle as well.
     */
    void commitBlurRect() {
        if (blurRects == null) {
            blurRects = new ArrayList<>();
        }
        blurRects.add(blurRect);
        blurRect = new Rect();
        editHistory.add(EDIT_STATE.BLUR);
        onEdited();
    }

    /**
     * A new color gets an empty group list, which addArrowPath then fills; an existing color gets
     * an empty group appended, so the next path starts a new group.
     */
    void addArrowGroup(int color) {
        if (arrowPaths == null) {
            arrowPaths = new HashMap<>();
        }
        if (arrowPaths.get(color) == null) {
            ArrayList<ArrayList<Path>> paths = new ArrayList<>();
            arrowPaths.put(color, paths);
            arrowKeys = arrowPaths.keySet();
        } else {
            ArrayList<ArrayList<Path>> arrays = arrowPaths.get(color);
            ArrayList<Path> array = new ArrayList<>();
            arrays.add(array);
            arrowPaths.put(color, arrays);
        }
        arrowColors.add(color);
        onEdited();
    }

    /**
     * Starts a new stroke: a new color gets an empty stroke list, whose first stroke
     * addScribblePoint creates, and a known color gets an empty stroke appended, so later points
     * do not join the previous stroke.
     */
    void addScribbleGroup(int color) {
        if (scribbleGroups == null) {
            scribbleGroups = new HashMap<>();
        }
        if (scribbleGroups.get(color) == null) {
            ArrayList<ArrayList<Point>> points = new ArrayList<>();
            scribbleGroups.put(color, points);
            scribbleKeys = scribbleGroups.keySet();
        } else {
            ArrayList<ArrayList<Point>> arrays = scribbleGroups.get(color);
            ArrayList<Point> array = new ArrayList<>();
            arrays.add(array);
            scribbleGroups.put(color, arrays);
        }
        scribbleColors.add(color);
        editHistory.add(EDIT_STATE.SCRIBBLE);
        onEdited();
    }

    /**
     * Adds the path to the last group of its color, creating the map entry or the first group when
     * missing.
     */
    void addArrowPath(Path path, Integer color) {
        if (arrowPaths == null) {
            arrowPaths = new HashMap<>();
        }
        if (arrowPaths.get(color) == null) {
            ArrayList<Path> pathArray = new ArrayList<>();
            pathArray.add(path);
            ArrayList<ArrayList<Path>> pathGroups = new ArrayList<>();
            pathGroups.add(pathArray);
            arrowPaths.put(color, pathGroups);
        } else {
            ArrayList<ArrayList<Path>> pathGroups = arrowPaths.get(color);
            if (pathGroups.size() != 0) {
                ArrayList<Path> pathArray = pathGroups.get(pathGroups.size() - 1);
                pathArray.add(path);
            } else {
                ArrayList<Path> pathArray = new ArrayList<>();
                pathArray.add(path);
                pathGroups.add(pathArray);
            }
            arrowPaths.put(color, pathGroups);
        }
        editHistory.add(EDIT_STATE.ARROW);
        onEdited();
    }

    /**
     * Appends the point to the last stroke of its color, creating the entry or the first stroke
     * when missing; called once per touch sample.
     */
    void addScribblePoint(Point point, int color) {
        if (scribbleGroups == null) {
            scribbleGroups = new HashMap<>();
        }
        if (scribbleGroups.get(color) == null) {
            ArrayList<Point> pointArray = new ArrayList<>();
            pointArray.add(point);
            ArrayList<ArrayList<Point>> pointGroups = new ArrayList<>();
            pointGroups.add(pointArray);
            scribbleGroups.put(color, pointGroups);
        } else {
            ArrayList<ArrayList<Point>> pointGroups = scribbleGroups.get(color);
            if (pointGroups.size() != 0) {
                ArrayList<Point> pointArray = pointGroups.get(pointGroups.size() - 1);
                pointArray.add(point);
            } else {
                ArrayList<Point> pointArray = new ArrayList<>();
                pointArray.add(point);
                pointGroups.add(pointArray);
            }
            scribbleGroups.put(color, pointGroups);
        }
        onEdited();
    }

    /**
     * Applies RenderScript's intrinsic Gaussian blur at radius 25, the largest the intrinsic
     * accepts, from one allocation into another, then copies the result back into the returned
     * bitmap. U8_4 matches four 8-bit channels per pixel. Null input returns null.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    Bitmap blurBitmap(Bitmap sourceBitmap) {
        if (sourceBitmap == null)
            return null;
        Bitmap blurredBitmap = Bitmap.createBitmap(sourceBitmap);
        RenderScript rsContext = RenderScript.create(getContext());
        Allocation inAlloc = Allocation.createFromBitmap(rsContext, sourceBitmap);
        Allocation outAlloc = Allocation.createFromBitmap(rsContext, blurredBitmap);
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rsContext, Element.U8_4(rsContext));
        blurScript.setRadius(25);
        blurScript.setInput(inAlloc);
        blurScript.forEach(outAlloc);
        outAlloc.copyTo(blurredBitmap);
        return blurredBitmap;
    }

    void resetState() {
        initState();
        onEdited();
    }

    /**
     * Rotation for the arrow, which onDraw builds vertically. atan2 of the vector from touch to
     * anchor is turned into degrees in [0,360) and then shifted by 90. Touch straight above the
     * anchor gives 90-90 = 0 and touch straight below gives 270+90 = 360, so neither rotates the
     * arrow. Touch to the right gives 180-90 = 90.
     */
    float arrowAngle(float touch_x, float touch_y) {
        float rx = arrowX - touch_x;
        float ry = arrowY - touch_y;
        float angle = (float) Math.atan2(ry, rx);
        angle = (float) Math.toDegrees(angle);
        if (angle < 0) {
            angle = 360 + angle;
        }
        if (arrowY - touch_y >= 0) {
            return angle - 90;
        } else {
            return angle + 90;
        }
    }

    /**
     * Builds every paint in scribbleColor and replaces all mark collections and editHistory with
     * empty ones. Arrow paints use alpha 100, so arrows are drawn semi-transparent.
     */
    void initState() {
        initBrushes();
        arrowPaint = new Paint();
        arrowPaint.setColor(scribbleColor);
        arrowPaint.setAlpha(100);
        arrowPaint.setDither(true);
        arrowPaint.setStyle(Paint.Style.FILL);
        arrowPaint.setStrokeJoin(Paint.Join.ROUND);
        arrowPaint.setStrokeCap(Paint.Cap.ROUND);
        arrowPaint.setStrokeWidth(strokeWidth);

        pathPaint = new Paint();
        pathPaint.setColor(scribbleColor);
        pathPaint.setAlpha(100);
        pathPaint.setAntiAlias(true);
        pathPaint.setDither(true);
        pathPaint.setStyle(Paint.Style.FILL);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeWidth(strokeWidth);

        fillPaint = new Paint();
        fillPaint.setColor(scribbleColor);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(strokeWidth);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);

        Path path = new Path();
        ArrayList<Point> points = new ArrayList<>();

        scribbleGroups = new HashMap<>();
        arrowPaths = new HashMap<>();

        scribbleColors = new ArrayList<>();
        arrowColors = new ArrayList<>();

        ArrayList<Path> paths = new ArrayList<>();
        ArrayList<ArrayList<Path>> pathSets = new ArrayList<>();
        scribbleKeys = scribbleGroups.keySet();
        arrowKeys = arrowPaths.keySet();
        HashMap<String, ArrayList<Point>> groups = new HashMap<>();
        HashMap<String, ArrayList<Path>> arrowGroups = new HashMap<>();
        editHistory = new ArrayList<>();
        ArrayList<Point> scribblePoints = new ArrayList<>();
        blurRects = new ArrayList<>();
        ArrayList<Path> arrowPathsList = new ArrayList<>();
    }

    /*--------------------------------------------------- Arrow logic---------------------------------------------------*/
    enum ARROW_DRAW_STATE {
        /**
         * NONE or FINISHED until a single-finger down sets STARTED; the next onDraw fixes the
         * anchor and moves to DRAWING; a finger up or a second finger sets FINISHED.
         */
        NONE,
        STARTED,
        DRAWING,
        FINISHED
    }

    float arrowX, arrowY, touchX, touchY, arrowSize;

    ARROW_DRAW_STATE arrowState = ARROW_DRAW_STATE.NONE;

    /**
     * Only a new gesture (state NONE or FINISHED) records the down point; onDraw then copies it
     * into arrowX and arrowY as the anchor.
     */
    void startArrow(MotionEvent event) {
        if (event.getPointerCount() <= 1) {
            if (arrowState == ARROW_DRAW_STATE.NONE || arrowState == ARROW_DRAW_STATE.FINISHED) {
                arrowState = ARROW_DRAW_STATE.STARTED;
                touchX = event.getX();
                touchY = event.getY();
            }
        } else {
            arrowState = ARROW_DRAW_STATE.FINISHED;
        }
        invalidate();
    }

    /**
     * The end point follows the finger only in DRAWING, which needs one onDraw since the down
     * event.
     */
    void moveArrow(MotionEvent event) {
        if (event.getPointerCount() <= 1) {
            if (arrowState == ARROW_DRAW_STATE.DRAWING) {
                touchX = event.getX();
                touchY = event.getY();
            }
        } else {
            arrowState = ARROW_DRAW_STATE.FINISHED;
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Deferred preparation: the constructor saw no size, so the images are fitted on the first
        // draw that has a context and a blur source.
        if ((viewWidth == 0 || viewHeight == 0) && context != null && blurBaseBitmap != null) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            prepareImages();
        }
        // During a blur drag outputBitmap still holds the last composite, so earlier blurred areas
        // stay visible.
        canvas.drawBitmap(blurApplied ? baseBitmap : outputBitmap, 0, 0, null);
        if (blurApplied) {
            // Rebuilt from the clean base on each draw, so removed rectangles disappear. Each
            // rectangle's pixels are copied from blurredBitmap at the same position, with width
            // and height taken as absolute differences. Failures such as a rectangle outside the
            // bitmap are logged per rectangle, so the rest are still drawn.
            outputBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
            for (int i = 0; i < blurRects.size(); i++) try {
                currentRect = blurRects.get(i);
                pixelBuffer = new int[10 + Math.abs(currentRect.right - currentRect.left) * Math.abs(currentRect.bottom - currentRect.top)];
                blurredBitmap.getPixels(pixelBuffer, 0, Math.abs(currentRect.right - currentRect.left), currentRect.left, currentRect.top, Math.abs(currentRect.right - currentRect.left), Math.abs(currentRect.bottom - currentRect.top));
                outputBitmap.setPixels(pixelBuffer, 0, Math.abs(currentRect.right - currentRect.left), currentRect.left, currentRect.top, Math.abs(currentRect.right - currentRect.left), Math.abs(currentRect.bottom - currentRect.top));
                canvas.drawBitmap(outputBitmap, 0, 0, null);
            } catch (Exception e) {
                Utils.logException(e);
            }
        }
        if (editMode == EDIT_STATE.BLUR) {
            // Live preview of the rectangle being dragged, filled through blurPaint.
            canvas.drawRect(blurRect, blurPaint);
        }
        // Each color becomes one Path that uses every second point of each stroke: the first point
        // starts it, each later even index adds a quadratic curve through that point to the next,
        // and a final unpaired point adds a line. Five points p0 to p4 give moveTo p0, quadTo p2
        // to p3, lineTo p4.
        scribbleKeys = scribbleGroups.keySet();
        for (Integer colorStr : scribbleKeys) {
            Path path = new Path();
            if (scribbleGroups != null && scribbleGroups.size() != 0) {
                ArrayList<ArrayList<Point>> pathSets = scribbleGroups.get(colorStr);
                if (pathSets != null) {
                    for (int j = 0; j < scribbleGroups.get(colorStr).size(); j++) {
                        boolean firstPoint = true;
                        ArrayList<Point> points = scribbleGroups.get(colorStr).get(j);
                        for (int k = 0; k < points.size(); k += 2) {
                            Point currentPoint = points.get(k);
                            if (firstPoint) {
                                path.moveTo(currentPoint.x, currentPoint.y);
                                firstPoint = false;
                            } else if (k < points.size() - 1) {
                                Point nextPoint = points.get(k + 1);
                                path.quadTo(currentPoint.x, currentPoint.y, nextPoint.x, nextPoint.y);
                            } else {
                                path.lineTo(currentPoint.x, currentPoint.y);
                            }
                        }
                    }
                    if (colorStr == scribbleColor) {
                        scribblePath = path;
                        canvas.drawPath(path, scribblePaint);
                    } else if (colorStr == Color.RED) {
                        redPath = path;
                        canvas.drawPath(path, redPaint);
                    }
                }
            }
        }
        // Live arrow: built pointing straight up or down from the anchor toward the touch side,
        // then rotated about the anchor by arrowAngle. Because state moves to DRAWING just above,
        // x and y always end as the anchor. Shaft width is arrowSize/10+25 and head flare
        // arrowSize/10+10; a 100-pixel arrow gets 35 and 20.
        if (editMode == EDIT_STATE.ARROW) {
            if (arrowState != ARROW_DRAW_STATE.NONE && arrowState != ARROW_DRAW_STATE.FINISHED) {
                float x = touchX;
                float y = touchY;
                if (arrowState == ARROW_DRAW_STATE.STARTED) {
                    arrowState = ARROW_DRAW_STATE.DRAWING;
                    arrowX = x;
                    arrowY = y;
                }
                if (arrowState == ARROW_DRAW_STATE.DRAWING) {
                    x = arrowX;
                    y = arrowY;
                    arrowSize = computeArrowLength();
                }
                float arrowLength, arrowWidthHead = arrowSize / 10 + 10;
                arrowLength = (touchY < arrowY) ? arrowSize : -arrowSize;
                float arrowWidth = arrowSize / 10 + 25;
                Path path = new Path();
                path.setFillType(Path.FillType.EVEN_ODD);
                path.moveTo(x, y);
                // The shaft is a triangle from the anchor to a base of width arrowWidth at headY.
                path.lineTo(x - arrowWidth + arrowWidth / 2, y - arrowLength + (touchY < arrowY ? arrowWidth : -arrowWidth));
                path.lineTo(x + arrowWidth - arrowWidth / 2, y - arrowLength + (touchY < arrowY ? arrowWidth : -arrowWidth));
                // Vertical position where the arrow head starts
                float headY = y + (touchY < arrowY ? arrowWidth : -arrowWidth) - arrowLength;
                path.moveTo(x, headY);
                // Head outline: notch at headY, two wings back toward the anchor, tip arrowWidth
                // past headY.
                path.lineTo(x - arrowWidth, headY + (touchY < arrowY ? arrowWidthHead : -arrowWidthHead));
                path.lineTo(x, headY - (touchY < arrowY ? arrowWidth : -arrowWidth));
                path.lineTo(x + arrowWidth, headY + (touchY < arrowY ? arrowWidthHead : -arrowWidthHead));
                path.close();
                arrowPath = new Path();
                Matrix matrix = new Matrix();
                RectF rectF = new RectF();
                path.computeBounds(rectF, true);
                float rotation = arrowAngle(touchX, touchY);
                matrix.preRotate(rotation, arrowX, arrowY);
                path.transform(matrix);
                arrowPath.addPath(path);
                canvas.drawPath(arrowPath, arrowPaint);
            }
        }
        // Each stored arrow is drawn with pathPaint recolored to its key; keys other than
        // scribbleColor and Color.RED are skipped.
        arrowKeys = arrowPaths.keySet();
        for (Integer colorValue : arrowKeys) {
            if (arrowPaths != null && arrowPaths.size() != 0) {
                ArrayList<ArrayList<Path>> pathSets = arrowPaths.get(colorValue);
                if (pathSets != null) {
                    for (int j = 0; j < arrowPaths.get(colorValue).size(); j++) {
                        ArrayList<Path> paths = arrowPaths.get(colorValue).get(j);
                        for (int k = 0; k < paths.size(); k++)
                            if (colorValue == scribbleColor) {
                                pathPaint.setColor(scribbleColor);
                                canvas.drawPath(paths.get(k), pathPaint);
                            } else if (colorValue == Color.RED) {
                                pathPaint.setColor(Color.RED);
                                canvas.drawPath(paths.get(k), pathPaint);
                            }
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Compares the raw action, so secondary-pointer down and up events match no case; the
        // multi-pointer checks in the arrow handlers see them only through move events. Returning
        // true keeps the gesture's later events coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                switch (editMode) {
                    case BLUR:
                        startBlur(event);
                        break;
                    case SCRIBBLE:
                        startScribble(event);
                        break;
                    case ARROW:
                        startArrow(event);
                        break;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                switch (editMode) {
                    case BLUR:
                        moveBlur(event);
                        break;
                    case SCRIBBLE:
                        moveScribble(event);
                        break;
                    case ARROW:
                        moveArrow(event);
                        break;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                switch (editMode) {
                    case BLUR:
                        finishBlur(event);
                        break;
                    case SCRIBBLE:
                        finishScribble(event);
                        break;
                    case ARROW:
                        finishArrow(event);
                        break;
                }
                break;
            }
        }
        return true;
    }

    /**
     * On a single-pointer up the preview is stored as a copy in a new group of scribbleColor,
     * since arrowPath is replaced right after.
     */
    void finishArrow(MotionEvent event) {
        if (event.getPointerCount() <= 1) {
            if (arrowState == ARROW_DRAW_STATE.DRAWING) {
                arrowState = ARROW_DRAW_STATE.FINISHED;
            }
            addArrowGroup(scribbleColor);
            addArrowPath(new Path(arrowPath), scribbleColor);
            arrowPath = new Path();
        } else {
            arrowState = ARROW_DRAW_STATE.FINISHED;
        }
        invalidate();
    }
    /*--------------------------------------------------- Blur Logic---------------------------------------------------*/

    void startBlur(MotionEvent event) {
        // Turns off compositing for the drag and starts a zero-size rectangle at the touch point.
        blurApplied = false;
        downX = (int) event.getX();
        downY = (int) event.getY();
        currentX = downX;
        currentY = downY;
        blurRect.set(downX, downY, currentX, currentY);
        invalidate();
    }

    /**
     * Down (300,400) dragged to (100,-20) gives left 100, right 300, top -20 clamped to 0, bottom
     * 400.
     */
    void moveBlur(MotionEvent event) {
        currentX = (int) event.getX();
        currentY = (int) event.getY();
        // Order the drag corners and clamp the rectangle to the view bounds
        int left = downX;
        int right = currentX;
        if (left >= right) {
            int temp = right;
            right = left;
            left = temp;
        }
        int top = downY;
        int bottom = currentY;
        if (top >= bottom) {
            int temp = bottom;
            bottom = top;
            top = temp;
        }
        int clampedLeft = left < 0 ? 0 : left;
        int clampedTop = top < 0 ? 0 : top;
        int clampedRight = right >= viewWidth ? viewWidth : right;
        int clampedBottom = bottom > viewHeight ? viewHeight : bottom;
        blurRect.set(clampedLeft, clampedTop, clampedRight, clampedBottom);
        invalidate();
    }

    void finishBlur(MotionEvent event) {
        // Turns compositing back on so the committed rectangle is blurred on the next draw.
        blurApplied = true;
        commitBlurRect();
        invalidate();
    }
    /*--------------------------------------------------- Brush Logic---------------------------------------------------*/

    void startScribble(MotionEvent event) {
        // The group must come first so this point opens a new stroke instead of extending the last
        // one.
        addScribbleGroup(scribbleColor);
        addScribblePoint(new Point((int) event.getX(), (int) event.getY()), scribbleColor);
        invalidate();
    }

    void moveScribble(MotionEvent event) {
        // Samples batched into one move event are added oldest first, before the current position,
        // so fast strokes keep their full shape.
        int points = event.getHistorySize();
        for (int j = 0; j < points; j++) {
            addScribblePoint(new Point((int) event.getHistoricalX(j), (int) event.getHistoricalY(j)), scribbleColor);
        }
        addScribblePoint(new Point((int) event.getX(), (int) event.getY()), scribbleColor);
        invalidate();
    }

    void finishScribble(MotionEvent event) {
        invalidate();
    }

    /**
     * Stroke paints for the two scribble colors onDraw renders.
     */
    void initBrushes() {
        redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redPaint.setColor(Color.RED);
        redPaint.setAntiAlias(true);
        redPaint.setStrokeWidth(strokeWidth);
        redPaint.setStyle(Paint.Style.STROKE);
        redPaint.setStrokeJoin(Paint.Join.ROUND);
        redPath = new Path();

        scribblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scribblePaint.setColor(scribbleColor);
        scribblePaint.setAntiAlias(true);
        scribblePaint.setStrokeWidth(strokeWidth);
        scribblePaint.setStyle(Paint.Style.STROKE);
        scribblePaint.setStrokeJoin(Paint.Join.ROUND);
        scribblePath = new Path();
        arrowPath = new Path();
    }

    /**
     * Removes every rectangle equal to one in originalRects; Rect compares coordinates, so a drawn
     * rectangle matching one of them goes too.
     */
    void undoBlur() {
        try {
            blurRects.removeAll(originalRects);
            invalidate();
        } catch (Exception e) {
            Utils.logException(e);
        }
    }
}
