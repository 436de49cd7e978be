/*
 * Android view built on CropImageView that loads a photo from disk, shows an editable four-corner
 * crop overlay (HighlightView) over a downscaled preview, and produces perspective-corrected
 * crops. ImageBackGroundTask decodes the file off the main thread and keeps a full-resolution
 * planar image plus a preview shrunk by scaleRatio. It wraps the preview in a RotateBitmap and an
 * ImageSegmentation filter, then makeDefault places the corners on the main thread. Corner points
 * live at preview scale: getCropAttr and ImageCropBackGroundTask multiply them by scaleRatio to
 * reach full-resolution pixels, while ImageCurrentPartCrop warps the preview image directly.
 * Rotation and filter calls change rotateBitmap and rebuild the overlay, and most other methods
 * rely on state that a completed setImageToCrop fills in.
 */
package com.zoho.scanner.edgev2.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import boofcv.alg.distort.RemovePerspectiveDistortion;
import boofcv.android.ConvertBitmap;
import boofcv.struct.image.GrayU8;
import boofcv.struct.image.ImageType;
import boofcv.struct.image.Planar;

import com.zoho.scanner.edgev2.R;
import com.zoho.scanner.edgev2.edge.DetectQuadrilateral;
import com.zoho.scanner.edgev2.filter.ImageSegmentation;
import com.zoho.scanner.ratio.Size;
import com.zoho.scanner.utils.Log;

import georegression.struct.point.Point2D_F32;
import georegression.struct.point.Point2D_F64;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.opencv.android.OpenCVLoader;

public class ZCropper extends CropImageView {
    static {
        // Runs once when the class is loaded. The result is only logged, so a failed OpenCV load
        // does not stop the class from loading.
        if (!OpenCVLoader.initDebug()) {
            Log.v("ZCropper", "OpenCV initiation failed...");
        } else {
            Log.v("ZCropper", "OpenCV initiated Successfully...");
        }
    }

    private static final String TAG = "ZCropper";
    private String mImagePath;
    private List<Point2D_F32> autoDetectionPoints;
    private boolean clearRectPoint;
    private RotateBitmap rotateBitmap;
    private CompressFormat outputFormat = CompressFormat.JPEG;
    /**
     * These hold resource ids rather than resolved values. They are passed unchanged to
     * HighlightView.setParams through setHighLightViewParams.
     */
    private int cropEdgeColor = R.color.edgev2_crop_edge_color;
    private int cropLineBorderColor = R.color.edgev2_crop_line_border_color;
    private int magnifierRadius = R.dimen.magnifier_edge_radius;
    private boolean cropPointsMovable = true;
    private boolean isNeedAutoEdge = false;
    private boolean isImageEditChanged = false;
    /**
     * constDegree is the rotation given at load time, and resetImage restores it. cropFilterType
     * is the filter applied on load, and resetImage applies it again.
     */
    private int constDegree = 0, cropFilterType = 1;
    /**
     * Divisor between the decoded image and the preview bitmap. At 2, a 4000x3000 photo previews
     * at 2000x1500, and a preview corner at (100,50) maps back to (200,100). The load task adds 1
     * to it on OutOfMemoryError.
     */
    private float scaleRatio = 2.0f;
    /**
     * resizeMat fills both fields. getImageCompressedImageSize reports the size of the
     * full-resolution one.
     */
    Planar<GrayU8> standardPlanarImage /*To get the crop field*/, resizedPlanerImage /*To get the crop at preview*/;
    /**
     * Current user rotation. The rotate methods keep it in the cycles 0,90,180,270 or
     * 0,-90,-180,-270.
     */
    private int userDegree = 0;
    private ImageSegmentation imageFilter;
    private HighlightView currentHighlightedDraw;
    ImageBackGroundTask imageBackGroundTask;
    /** Crop points for the current image, at the scale of the resized preview bitmap. */
    private List<Point2D_F32> mCropPoints;
    /**
     * Snapshot of the view's drawing cache, taken the first time the makeDefault callback shows
     * the overlay. It is reused as the magnifier image and released in onCropDestroy.
     */
    Bitmap defaultDrawingCache = null;
    /**
     * Created lazily by getDetectorObject. It is shared by edge detection and by the rotation step
     * of both crop tasks.
     */
    DetectQuadrilateral detectQuadrilateral = null;

    public ZCropper(Context context) {
        // Only the three-argument constructor also calls initOpenCVLibrary. This one relies on the
        // static initializer alone.
        super(context, null);
    }

    public ZCropper(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ZCropper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initOpenCVLibrary(context);
    }

    /**
     * Chooses the starting corners. With no points, it either detects a quadrilateral in the
     * current preview bitmap or takes the full-frame corners. Given points are in full-resolution
     * coordinates and are divided by scaleRatio in place, so with ratio 2 a point (800,600)
     * becomes (400,300) inside the caller's list. The ordered result is cached in
     * autoDetectionPoints, so makeDefault skips this step until a new load clears the cache.
     */
    private List<Point2D_F32> detectEdges(int width, int height, List<Point2D_F32> points, Boolean isNeedAutoEdge)
    {
        if (points == null)
        {
            if (isNeedAutoEdge)
                points = getDetectorObject().getImageCorners(rotateBitmap.getBitmap(), width, height);
            else
                points = getDetectorObject().getFullCorners(width, height);
        }
        else
        {
            Point2D_F32 point2;
            for (int i = 0; i < points.size(); i++)
            {
                point2 = getScaledPoint(points.get(i), scaleRatio);
                points.set(i, point2);
            }
        }
        autoDetectionPoints = getSortedPoints(points);
        return autoDetectionPoints;
    }

    /**
     * Lazily creates one DetectQuadrilateral and returns the same instance on every later call.
     */
    private DetectQuadrilateral getDetectorObject()
    {
        if (detectQuadrilateral == null)
            detectQuadrilateral = new DetectQuadrilateral();
        return detectQuadrilateral;
    }

    private Point2D_F32 getScaledPoint(Point2D_F32 points, float ratio)
    {
        return new Point2D_F32(points.x / ratio, points.y / ratio);
    }

    /**
     * Orders four corners as top-left, bottom-left, bottom-right, top-right. It sorts by y, takes
     * the two smallest as the top pair, and sorts each pair by x. For example,
     * (90,8),(12,95),(10,5),(88,92) gives top (10,5),(90,8) and bottom (12,95),(88,92), and the
     * result is (10,5),(12,95),(88,92),(90,8). The input list is reordered in place, and only its
     * first four entries after sorting are used.
     */
    private List<Point2D_F32> getSortedPoints(List<Point2D_F32> pointsList)
    {
        ArrayList<Point2D_F32> topPoints = new ArrayList<>();
        ArrayList<Point2D_F32> bottomPoints = new ArrayList<>();
        ArrayList<Point2D_F32> newSortedPoints = new ArrayList<>();

        Collections.sort(pointsList, new Comparator<Point2D_F32>() {
            @Override
            public int compare(Point2D_F32 lhs, Point2D_F32 rhs) {
                return Double.compare(lhs.y, rhs.y);
            }

        });
        topPoints.add(pointsList.get(0));
        topPoints.add(pointsList.get(1));
        Collections.sort(topPoints, new Comparator<Point2D_F32>() {
            @Override
            public int compare(Point2D_F32 lhs, Point2D_F32 rhs) {
                return Double.compare(lhs.x, rhs.x);
            }
        });

        bottomPoints.add(pointsList.get(2));
        bottomPoints.add(pointsList.get(3));
        Collections.sort(bottomPoints, new Comparator<Point2D_F32>() {
            @Override
            public int compare(Point2D_F32 lhs, Point2D_F32 rhs) {
                return Double.compare(lhs.x, rhs.x);
            }
        });

        newSortedPoints.add(topPoints.get(0));
        newSortedPoints.add(bottomPoints.get(0));
        newSortedPoints.add(bottomPoints.get(1));
        newSortedPoints.add(topPoints.get(1));

        return newSortedPoints;

    }

    /**
     * Maps a lowercased file extension to an output format. Any other extension gives null, which
     * the load task treats as an unsupported format.
     */
    private CompressFormat getValidFormat(String format) {
        switch (format) {
            case "jpeg":
            case "jpg":
                return CompressFormat.JPEG;
            case "png":
                return CompressFormat.PNG;
            default:
                return null;
        }
    }

    private void initOpenCVLibrary(Context mContext)
    {
        // Loads the OpenCV native libraries. As in the static block, the outcome is only logged.
        if (!OpenCVLoader.initLocal()) {
            Log.v("ZCropper", "OpenCV initiated unsuccessful");
        } else {
            Log.v("ZCropper", "OpenCV successfully initiated");
        }
    }

    /**
     * Installs the overlay for a freshly loaded or reset image. Crop points are computed only when
     * autoDetectionPoints is null. After a reset, the cache is still set, so the callback simply
     * moves the corners back to the stored mCropPoints.
     */
    private void makeDefault() {
        // Drops the old cache so that buildDrawingCache in the callback captures the newly set
        // bitmap rather than the previous image.
        destroyDrawingCache();
        if (currentHighlightedDraw == null) {
            currentHighlightedDraw = new HighlightView(ZCropper.this);
        }
        setHighLightViewParams();
        final int imageViewCropWidth = rotateBitmap.getBitmapWidth(),
                imageViewCropHeight = rotateBitmap.getBitmapHeight();
        final Rect imageRect = new Rect(0, 0, imageViewCropWidth, imageViewCropHeight);
        if (autoDetectionPoints == null)
            mCropPoints = detectEdges(imageViewCropWidth, imageViewCropHeight, mCropPoints, isNeedAutoEdge());
        add(currentHighlightedDraw, new CanvasListener() {
            @Override
            public void clearCanvasCallback() {
                buildDrawingCache();
                // When touch is disabled (clear-rect mode), the overlay is not re-added with
                // points. The image is only recentred instead.
                if (!currentHighlightedDraw.isDisableTouch()) {
                    currentHighlightedDraw.setTrapezoidPoints(imageRect, mCropPoints);
                    // The copy is made once and kept, so the magnifier keeps its image even when
                    // the view later rebuilds its own cache.
                    if (defaultDrawingCache == null)
                        defaultDrawingCache = getDrawingCache()
                                .copy(getDrawingCache().getConfig(), true);
                    currentHighlightedDraw.setMagnifierShader(defaultDrawingCache);
                    add(currentHighlightedDraw);
                    currentHighlightedDraw.setFocus(true);
                } else {
                    setmRotateStatus(doNothing);
                    center(true, true);
                }
            }
        });
    }

    /**
     * Only re-bases the new filtered bitmap. The overlay and the user's corner positions are left
     * as they are.
     */
    private void makeFilterDefault() {
        setImageRotateBitmapResetBase(rotateBitmap, true);
    }

    /**
     * Used after rotation or a layout change. Unlike makeDefault, it keeps the current corner
     * points and feeds the magnifier the live drawing cache instead of the saved copy. It does
     * nothing until an overlay exists.
     */
    private void makeRotateDefault() {
        destroyDrawingCache();
        if (currentHighlightedDraw != null) {
            setImageRotateBitmapResetBase(rotateBitmap, true);
            setHighLightViewParams();
            add(currentHighlightedDraw, new CanvasListener() {
                @Override
                public void clearCanvasCallback() {
                    buildDrawingCache();
                    if (!currentHighlightedDraw.isDisableTouch()) {
                        currentHighlightedDraw.setMagnifierShader(getDrawingCache());
                        add(currentHighlightedDraw);
                        currentHighlightedDraw.setFocus(true);
                    } else {
                        setmRotateStatus(doNothing);
                        center(true, true);
                    }
                }
            });

        }
    }

    /**
     * With clear mode on, the overlay is re-added with an empty callback, so corners and magnifier
     * are not reapplied. With clear mode off, the overlay is rebuilt the same way a rotation
     * rebuilds it.
     */
    private void setClearCropRectPoint() {
        if (isClearRectPoint()) {
            destroyDrawingCache();
            if (currentHighlightedDraw != null) {
                add(currentHighlightedDraw, new CanvasListener() {
                    @Override
                    public void clearCanvasCallback() {

                    }
                });
            }
        } else {
            makeRotateDefault();
        }
    }

    /**
     * Every appearance setter calls this, so changes apply at once when an overlay exists. Before
     * the overlay exists, the values are only stored, and makeDefault applies them later.
     */
    private void setHighLightViewParams() {
        if (currentHighlightedDraw != null) {
            currentHighlightedDraw.setParams(getCropEdgeColor(), getCropLineBorderColor(), getMagnifierRadius(), isCropPointsMovable(), isClearRectPoint());
        }
    }

    /**
     * Returns the crop-region metadata for the bitmap currently loaded via
     * {@link #setImageToCrop}, derived from the four editable corner points on the
     * {@link HighlightView} overlay. Coordinates are scaled back to the original image
     * resolution (see {@link #setScaleRatio}). This purely reports the crop geometry and
     * does NOT touch the file on disk or produce a cropped bitmap — for the actual crop use
     * {@link #saveCrop(ZImageCropProgressListener.ImageCroppedListener)}.
     *
     * @return a {@link CroppedImageInfo} with the original-scale corner points, rotation
     * degree, and save path; or {@code null} if no image or overlay is present yet.
     */
    public CroppedImageInfo getCropAttr() {
        if (rotateBitmap == null) {
            return null;
        }

        if (currentHighlightedDraw == null) {
            return null;
        }

        CroppedImageInfo mCroppedImageInfo = new CroppedImageInfo();
        List<Point2D_F32> resultedPoints = currentHighlightedDraw.getOriginalPoints();
        // Scales each preview-space corner back to full resolution. With scaleRatio 2, the corner
        // (150.5,40) becomes (301,80).
        Point2D_F64 p1 = new Point2D_F64(resultedPoints.get(0).x * scaleRatio, resultedPoints.get(0).y * scaleRatio);
        Point2D_F64 p2 = new Point2D_F64(resultedPoints.get(1).x * scaleRatio, resultedPoints.get(1).y * scaleRatio);
        Point2D_F64 p3 = new Point2D_F64(resultedPoints.get(2).x * scaleRatio, resultedPoints.get(2).y * scaleRatio);
        Point2D_F64 p4 = new Point2D_F64(resultedPoints.get(3).x * scaleRatio, resultedPoints.get(3).y * scaleRatio);
        mCroppedImageInfo.setCropPoints(new ArrayList<Point2D_F64>(Arrays.asList(p1, p2, p3, p4)));
        mCroppedImageInfo.setRotatedDegree(rotateBitmap.getRotation());
        mCroppedImageInfo.setSavedPath(mImagePath);
        return mCroppedImageInfo;
    }

    public int getCropEdgeColor() {
        return cropEdgeColor;
    }

    public int getCropFilterType() {
        return cropFilterType;
    }

    public int getCropLineBorderColor() {
        return cropLineBorderColor;
    }

    /**
     * Returns a cropped bitmap <b>preview</b> of the region defined by the current
     * {@link HighlightView} overlay, extracted in a background task and returned to
     * {@code ImageCurrentCroppingPart#imageCroppedPartSuccess} (or
     * {@code imageCroppedPartFailed} on error).
     * <p>
     * This is for <em>display only</em> — it does <b>not</b> write a file and does
     * <b>not</b> require/produce a saved path. For the actual crop-and-save that writes
     * to the destination passed to
     * {@link #setImageToCrop(String, String, List, int, int, ZImageCropProgressListener.ImageLoadedListener, Boolean)},
     * use {@link #saveCrop(ZImageCropProgressListener.ImageCroppedListener)}.
     * </p>
     *
     * @param imageCurrentCroppingPart callback receiving the cropped preview bitmap.
     */
    public void getCurrentImagePart(ZImageCropProgressListener.ImageCurrentCroppingPart imageCurrentCroppingPart) {

        // This checks the inherited mHighlightView. When it is null, no task starts and the
        // callback is never called.
        if (mHighlightView != null) {
            new ImageCurrentPartCrop(imageCurrentCroppingPart).execute(this);
        }

    }

    public Size getImageCompressedImageSize() {
        // Returns the decoded source dimensions before scaling. It returns null until a load has
        // run resizeMat.
        if (standardPlanarImage != null) {
            return new Size(standardPlanarImage.width, standardPlanarImage.height);
        }
        return null;
    }

    public int getMagnifierRadius() {
        return magnifierRadius;
    }

    public boolean isClearRectPoint() {
        return clearRectPoint;
    }

    public boolean isCropPointsMovable() {
        return cropPointsMovable;
    }

    public boolean isCroppedPointChanged() {
        if (currentHighlightedDraw != null) {
            return currentHighlightedDraw.isPointsChanged();
        }
        return false;
    }

    public boolean isImageChanged() {
        // True after any rotation or filter change. It is also true when the overlay's corners
        // differ from the stored mCropPoints, which is decided by comparing the two lists' string
        // forms.
        return isImageEditChanged || !currentHighlightedDraw.getOriginalPoints().toString().equals(mCropPoints.toString());
    }

    public boolean isNeedAutoEdge() {
        return isNeedAutoEdge;
    }

    /**
     * Releases the preview bitmap, the magnifier snapshot and the filter's image. Afterwards
     * rotateBitmap is null, so rotation and filter calls do nothing until setImageToCrop loads
     * again.
     */
    public void onCropDestroy()
    {
        if (rotateBitmap != null)
        {
            rotateBitmap.recycle();
            rotateBitmap = null;
        }
        if (defaultDrawingCache != null && !defaultDrawingCache.isRecycled())
        {
            defaultDrawingCache.recycle();
            defaultDrawingCache = null;
        }
        if (imageFilter != null)
        {
            imageFilter.clearImage();
            imageFilter = null;
        }
        // Only asks the runtime to collect garbage. The bitmaps were already released above.
        System.gc();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onCropDestroy();
    }

    /**
     * For the host to call after the view's size changes. It re-bases the bitmap and rebuilds the
     * overlay without resetting the corners.
     */
    public void onLayoutChanged() {
        setImageRotateBitmapResetBase(rotateBitmap, true);
        makeRotateDefault();
    }

    /**
     * Reset the image to its original version
     */

    public void resetImage() {
        // Restores the load-time rotation and reapplies the load-time filter from the image
        // ImageSegmentation holds. It clears the edit flag, and makeDefault then moves the corners
        // back to the stored crop points.
        if (rotateBitmap != null) {
            requestLayout();
            rotateBitmap.setRotation(constDegree);
            userDegree = constDegree;
            rotateBitmap.setBitmap(imageFilter.setConvertImage(cropFilterType));
            setImageRotateBitmapResetBase(rotateBitmap, false);
            isImageEditChanged = false;
            makeDefault();
        }
    }

    /**
     * Moves the overlay corners back to mCropPoints without touching rotation or filter. It reads
     * rotateBitmap, so an image must already be loaded.
     */
    public void resetPoints() {
        if (currentHighlightedDraw == null) {
            currentHighlightedDraw = new HighlightView(this);
        }
        final int imageViewCropWidth = rotateBitmap.getBitmapWidth(),
                imageViewCropHeight = rotateBitmap.getBitmapHeight();
        final Rect imageRect = new Rect(0, 0, imageViewCropWidth, imageViewCropHeight);
        currentHighlightedDraw.setTrapezoidPoints(imageRect, mCropPoints);
        currentHighlightedDraw.invalidate();
    }

    /**
     * Decodes the whole file and keeps a full-resolution planar copy for the final crop. It builds
     * the preview by dividing each side by scaleRatio and rounding, so 4032x3024 becomes 2016x1512
     * at 2 and 1344x1008 at 3. A ratio of 1 or less keeps full size and clones the planar image.
     * Either way the decoded source bitmap is recycled once it has been used.
     */
    public Bitmap resizeMat(String sourcePath) {
        Bitmap sourceImage = BitmapFactory.decodeFile(sourcePath), scaledBitmap;
        standardPlanarImage = ConvertBitmap.bitmapToPlanar(sourceImage, null, GrayU8.class, null);
        if (scaleRatio > 1f) {
            scaledBitmap = Bitmap.createScaledBitmap(sourceImage, Math.round(sourceImage.getWidth() / scaleRatio),
                    Math.round(sourceImage.getHeight() / scaleRatio), false);
            sourceImage.recycle();
            resizedPlanerImage = ConvertBitmap.bitmapToPlanar(scaledBitmap, null, GrayU8.class, null);
        } else {
            scaledBitmap = sourceImage.copy(sourceImage.getConfig(), sourceImage.isMutable());
            resizedPlanerImage = standardPlanarImage.clone();
            sourceImage.recycle();
        }
        return scaledBitmap;
    }

    public void rotate90AntiClockwise() {
        if (rotateBitmap != null) {
            requestLayout();
            // Counting down wraps to 0 on reaching -360, so the values run 0,-90,-180,-270,0. The
            // overlay is rebuilt with the corners kept where they are.
            userDegree -= 90;
            if (userDegree <= -360)
                userDegree = 0;
            isImageEditChanged = true;
            rotateBitmap.setRotation(userDegree);
            setImageRotateBitmapResetBase(rotateBitmap, true);
            makeRotateDefault();
        }
    }

    public void rotate90Clockwise() {
        if (rotateBitmap != null) {
            requestLayout();
            // Counting up wraps to 0 on reaching 360. Starting from a load-time 270, one clockwise
            // turn gives 0.
            userDegree += 90;
            if (userDegree >= 360)
                userDegree = 0;
            isImageEditChanged = true;
            rotateBitmap.setRotation(userDegree);
            setImageRotateBitmapResetBase(rotateBitmap, true);
            makeRotateDefault();
        }
    }

    /**
     * Returns a new bitmap holding the rotated bounds, so 90 degrees turns a 400x300 source into
     * 300x400. The last argument enables filtering, and the source bitmap is left as it is.
     */
    public Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Crops the image and saves it to the destination path passed into
     * {@link #setImageToCrop(String, String, List, int, int, ZImageCropProgressListener.ImageLoadedListener, Boolean)}
     * (overwriting that file with the cropped result).
     * <p>
     * Unlike {@link #getCurrentImagePart(ZImageCropProgressListener.ImageCurrentCroppingPart)}
     * (preview-only, no output path), this <em>does</em> perform the save. The current
     * rotation is applied to the cropped result. Returns failure via
     * {@code ImageCroppedListener#imageCroppedFailed} if no image is loaded yet.
     * </p>
     *
     * @param imageCroppedListener callback with the saved-file info on success.
     */
    public void saveCrop(ZImageCropProgressListener.ImageCroppedListener imageCroppedListener) {

        // As with getCurrentImagePart, a null mHighlightView means no task is started and the
        // listener is not called.
        if (mHighlightView != null) {
            new ImageCropBackGroundTask(imageCroppedListener).execute(this);
        }
    }

    /**
     * Runs detection again on the current preview bitmap only when an earlier detection list
     * exists. The result replaces mCropPoints, so later calls to resetPoints and isImageChanged
     * compare against the newly detected corners.
     */
    public void setAutoDetectionPoint() {
        if (currentHighlightedDraw == null) {
            currentHighlightedDraw = new HighlightView(this);
        }
        final int imageViewCropWidth = rotateBitmap.getBitmapWidth(),
                imageViewCropHeight = rotateBitmap.getBitmapHeight();
        if (autoDetectionPoints != null && !autoDetectionPoints.isEmpty())
        {
            mCropPoints = getSortedPoints(getDetectorObject()
                    .getImageCorners(rotateBitmap.getBitmap(), imageViewCropWidth, imageViewCropHeight));
        }
        final Rect imageRect = new Rect(0, 0, imageViewCropWidth, imageViewCropHeight);
        currentHighlightedDraw.setTrapezoidPoints(imageRect, mCropPoints);
        currentHighlightedDraw.invalidate();
    }

    public void setClearRectPoint(boolean clearRectPoint) {
        // The makeDefault and makeRotateDefault callbacks read the touch-disabled state set here
        // to decide whether the overlay gets its points back.
        this.clearRectPoint = clearRectPoint;
        if (currentHighlightedDraw != null) {
            currentHighlightedDraw.setDisableTouch(clearRectPoint);
            setClearCropRectPoint();
        }
    }

    /**
     * Applies an image filter (enhancement/binarization) to the image preview/working copy, in a
     * background task, then reports {@code ImageFilterListener#imageFilterSuccess()}.
     *
     * @param filter the filter constant (see {@code ImageSegmentation}).
     * @param imageProgressListener callback invoked on completion or failure.
     */
    public void setConvert(int filter, ZImageCropProgressListener.ImageFilterListener imageProgressListener) {

        // The filter runs off the main thread, and the preview bitmap is swapped in
        // FilterTask.onPostExecute. Without a loaded image, the failure callback fires at once on
        // the calling thread.
        if (imageFilter != null && rotateBitmap != null) {
            new FilterTask(this, imageProgressListener).execute(filter);

        }
        else
            imageProgressListener.imageFilterFailed();
    }

    public void setCropEdgeColor(int cropEdgeColor) {
        this.cropEdgeColor = cropEdgeColor;
        setHighLightViewParams();
    }

    public void setCropFilterType(int cropFilterType) {
        this.cropFilterType = cropFilterType;
    }

    public void setCropLineBorderColor(int cropLineBorderColor) {
        this.cropLineBorderColor = cropLineBorderColor;
        setHighLightViewParams();
    }

    public void setCropPointsMovable(boolean cropPointsMovable) {
        this.cropPointsMovable = cropPointsMovable;
        setHighLightViewParams();
    }

    public void setFilter(int filterId) {

        // Only records the filter id inside ImageSegmentation. Nothing is redrawn, but
        // ImageCropBackGroundTask reads the id back with getCurrentFiler to filter the saved crop.
        if (imageFilter != null && rotateBitmap != null)
            imageFilter.setCurrentFiler(filterId);
    }

    /**
     * Loads an image into the cropper from a source path, initializing the editable
     * crop-point overlay and a working bitmap for preview/crop, in a background task.
     * {@code destPath} is the file later written by
     * {@link #saveCrop(ZImageCropProgressListener.ImageCroppedListener)}; its extension
     * selects the output format.
     *
     * @param src source image path; if {@code null}, {@code destPath} is read instead.
     * @param destPath destination path; the file that {@link #saveCrop} writes.
     * @param mCropPoints initial crop corner points (e.g. from a saved scan), or {@code null} to detect them.
     * @param constDegree initial rotation in degrees; must be a multiple of 90.
     * @param cropFilterType filter applied on load when greater than 1 (see {@code ImageSegmentation} constants).
     * @param listener result callback (success or failure with message).
     * @param isNeedAutoEdge whether to auto-detect crop edges when {@code mCropPoints} is null.
     */
    public void setImageToCrop(final String src, final String destPath, final List<Point2D_F32> mCropPoints,
                               final int constDegree, int cropFilterType, final ZImageCropProgressListener.ImageLoadedListener listener,
                               Boolean isNeedAutoEdge) {
        this.constDegree = constDegree;
        this.isNeedAutoEdge = isNeedAutoEdge;
        this.cropFilterType = cropFilterType;
        // Accepts any multiple of 90, including negative ones such as -90 or 270. A value like 45
        // is reported through imageLoadedFailed and no task starts.
        if ((this.constDegree % 90 == 0)) {

            userDegree = constDegree;
            imageBackGroundTask = new ImageBackGroundTask(src, destPath, mCropPoints, constDegree, cropFilterType, listener);
            imageBackGroundTask.execute(this);
        } else {
            Log.d(TAG, "Please Enter valid degree");
            listener.imageLoadedFailed("Please Enter valid degree");
        }


    }

    /**
     * Overload for when the image is read from and saved to the same path
     * (no separate source).
     */
    public void setImageToCrop(final String destPath, final List<Point2D_F32> cropPoints,
                               final int rotateBy, final int cropFilterType, final ZImageCropProgressListener.ImageLoadedListener listener,
                               Boolean isNeedAutoEdge) {

        // Same flow as the other overload, except the task gets no source path and so reads from
        // destPath.
        constDegree = rotateBy;
        this.cropFilterType = cropFilterType;
        this.isNeedAutoEdge = isNeedAutoEdge;
        if (constDegree % 90 == 0) {
            userDegree = rotateBy;
            new ImageBackGroundTask(destPath, cropPoints, rotateBy, cropFilterType, listener).execute(this);
        } else {
            listener.imageLoadedFailed("Please Enter valid degree");
        }


    }

    public void setMagnifierRadius(int magnifierRadius) {
        this.magnifierRadius = magnifierRadius;
        setHighLightViewParams();
    }

    public void setNeedAutoEdge(boolean needAutoEdge) {
        isNeedAutoEdge = needAutoEdge;
    }

    public void setScaleRatio(float scaleRatio) {
        // This ratio is read when resizeMat builds the preview and again when corners are scaled
        // back, so the two steps use whatever value is set when each one runs.
        this.scaleRatio = scaleRatio;
    }

    /**
     * Full-resolution crop and save. It scales the preview corners by scaleRatio, warps
     * standardPlanarImage, rotates the result by the current rotation and runs the selected
     * filter. It then writes the image to mImagePath in outputFormat at quality 100 and reports
     * the corners, degree and path.
     */
    private static class ImageCropBackGroundTask extends AsyncTask<ZCropper, Void, CroppedImageInfo> {


        ZImageCropProgressListener.ImageCroppedListener imageCroppedListener;

        ImageCropBackGroundTask(ZImageCropProgressListener.ImageCroppedListener listener) {
            imageCroppedListener = listener;
        }

        /**
         * The output size is width and height divided by resolutionScale, so the fallback with 2
         * turns a 2000x1500 crop into 1000x750. After this runs, imageFilter holds the cropped
         * bitmap in place of the preview, so later filter calls work on the crop.
         */
        private void getPlanarRemovePerspectiveDistortion(ZCropper zCropper,
                                                          Point2D_F64 p1, Point2D_F64 p2, Point2D_F64 p3, Point2D_F64 p4,
                                                          int width, int height, int resolutionScale)
        {
            RemovePerspectiveDistortion<Planar<GrayU8>> removePerspectiveDistortion =
                    new RemovePerspectiveDistortion<>(width / resolutionScale, height / resolutionScale,
                            ImageType.pl(3, GrayU8.class));
            if (!removePerspectiveDistortion.apply(zCropper.standardPlanarImage,
                    p1, p2, p3, p4)) {
                throw new RuntimeException("Failed!?!?");
            }
            Planar<GrayU8> destResizedAndCroppedMat = removePerspectiveDistortion.getOutput();
            destResizedAndCroppedMat = zCropper.getDetectorObject()
                    .rotateImage(destResizedAndCroppedMat, zCropper.rotateBitmap.getRotation());
            zCropper.imageFilter.clearImage();
            Bitmap bitmap_standardImageMat = Bitmap.createBitmap(destResizedAndCroppedMat.width,
                    destResizedAndCroppedMat.height, Bitmap.Config.ARGB_8888);
            ConvertBitmap.planarToBitmap(destResizedAndCroppedMat, bitmap_standardImageMat, null);
            zCropper.imageFilter.setBitmap(bitmap_standardImageMat);
        }

        @Override
        protected CroppedImageInfo doInBackground(ZCropper... params) {
            WeakReference<ZCropper> zCropperWeakReference = new WeakReference<>(params[0]);
            ZCropper imageCropper = zCropperWeakReference.get();
            if (imageCropper.rotateBitmap == null) {
                return null;
            }

            HighlightView cropRegionView = imageCropper.currentHighlightedDraw;
            if (cropRegionView == null) {
                return null;
            }
            final CroppedImageInfo mCroppedImageInfo = new CroppedImageInfo();
            List<Point2D_F32> resultedPoints = cropRegionView.getOriginalPoints();
            Point2D_F64 p1 = new Point2D_F64(resultedPoints.get(0).x * imageCropper.scaleRatio, resultedPoints.get(0).y * imageCropper.scaleRatio);
            Point2D_F64 p2 = new Point2D_F64(resultedPoints.get(1).x * imageCropper.scaleRatio, resultedPoints.get(1).y * imageCropper.scaleRatio);
            Point2D_F64 p3 = new Point2D_F64(resultedPoints.get(2).x * imageCropper.scaleRatio, resultedPoints.get(2).y * imageCropper.scaleRatio);
            Point2D_F64 p4 = new Point2D_F64(resultedPoints.get(3).x * imageCropper.scaleRatio, resultedPoints.get(3).y * imageCropper.scaleRatio);
            // Output size comes from the first two points' x gap and the first and fourth points'
            // y gap, truncated. With p1 (100,80), p2 (1900,90) and p4 (120,2480), that gives
            // 1800x2400.
            double dpWidth = p2.x - p1.x;
            double dpHeight = p4.y - p1.y;
            int defaultWidth = (int) dpWidth, defaultHeight = (int) dpHeight;
            try {
                getPlanarRemovePerspectiveDistortion(imageCropper, p1, p2, p3, p4,
                        defaultWidth, defaultHeight, 1);
            } catch (OutOfMemoryError e) {
                Log.d(TAG, "outOfMemory exception handled on crop - resolution changed to 2");
                getPlanarRemovePerspectiveDistortion(imageCropper, p1, p2, p3, p4,
                        defaultWidth, defaultHeight, 2);
            }
            Bitmap croppedBitmap = imageCropper.imageFilter.setConvertImage(imageCropper.imageFilter.getCurrentFiler());
            // A failure to open, compress or close the file is logged, and null makes
            // onPostExecute call imageCroppedFailed.
            try {
                OutputStream outstream = new BufferedOutputStream(new FileOutputStream(imageCropper.mImagePath));
                croppedBitmap.compress(imageCropper.outputFormat, 100, outstream);
                croppedBitmap.recycle();
                outstream.close();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                return null;
            }
            mCroppedImageInfo.setCropPoints(new ArrayList<Point2D_F64>(Arrays.asList(p1, p2, p3, p4)));
            mCroppedImageInfo.setRotatedDegree(imageCropper.rotateBitmap.getRotation());
            mCroppedImageInfo.setSavedPath(imageCropper.mImagePath);

            return mCroppedImageInfo;
        }

        @Override
        protected void onPostExecute(CroppedImageInfo croppedImageInfo) {
            super.onPostExecute(croppedImageInfo);
            if (croppedImageInfo != null) {
                imageCroppedListener.imageCroppedSuccess(croppedImageInfo);
            } else {
                imageCroppedListener.imageCroppedFailed();
            }
        }
    }

    private static class ImageBackGroundTask extends AsyncTask<ZCropper, Void, ZCropper> {

        /**
         * mSrc stays null when the five-argument constructor is used, so the image is then read
         * from mDest, the same file that saveCrop writes.
         */
        private String mSrc, mDest;
        private List mLocalCropPoints;
        private int imgRotateDegree;
        private int filter;
        private ZImageCropProgressListener.ImageLoadedListener mZImageCropProgressListener;

        ImageBackGroundTask(String src, String dest, List list, int degree,
                            int filter, ZImageCropProgressListener.ImageLoadedListener mZImageCropProgressListener) {

            mDest = dest;
            mSrc = src;
            mLocalCropPoints = list;
            this.mZImageCropProgressListener = mZImageCropProgressListener;
            imgRotateDegree = degree;
            this.filter = filter;
        }

        ImageBackGroundTask(String dest, List list, int degree, int filter,
                            ZImageCropProgressListener.ImageLoadedListener mZImageCropProgressListener) {

            mDest = dest;
            mLocalCropPoints = list;
            this.mZImageCropProgressListener = mZImageCropProgressListener;
            imgRotateDegree = degree;
            this.filter = filter;
        }

        @Override
        protected ZCropper doInBackground(ZCropper... params) {
            WeakReference<ZCropper> zCropperWeakReference = new WeakReference<>(params[0]);
            ZCropper imageCropper = zCropperWeakReference.get();
            Bitmap resultBitmap = null;
            imageCropper.mCropPoints = mLocalCropPoints;
            // Takes the text after the last dot, lowercased. "scan.JPG" gives "jpg" and JPEG,
            // while "photo.webp" gives no format and takes the unsupported branch.
            String[] extension = mDest.split("\\.");
            String extensionString = extension[extension.length - 1].toLowerCase();
            imageCropper.outputFormat = imageCropper.getValidFormat(extensionString);
            if (params[0].outputFormat != null) {

                imageCropper.mImagePath = mDest;

                try {
                    resultBitmap = imageCropper.resizeMat(mSrc != null ? mSrc : mDest);

                }  catch (OutOfMemoryError error) {
                    // On OutOfMemoryError the ratio grows by one (2 becomes 3) and the file is
                    // decoded again at the smaller preview size. Other exceptions leave
                    // resultBitmap null, which leads to the failure branch below.
                    imageCropper.scaleRatio = imageCropper.scaleRatio + 1;

                    Log.d(TAG, "OutOfMemoryError image scale ratio incremented:");
                    resultBitmap = imageCropper.resizeMat(mSrc != null ? mSrc : mDest);
                } catch (Exception e) {
                    Log.e(TAG, "resize image:" + e.getMessage());
                } finally {
                    Log.d(TAG, "final Image scale ratio:" + imageCropper.scaleRatio);
                }

            } else {
                Log.d(TAG, "UnSupported image format");
                // Failures found here are posted to the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mZImageCropProgressListener.imageLoadedFailed("UnSupported image format");
                    }
                });
                // Returning null makes onPostExecute do nothing, so the listener hears about this
                // failure only through the posted runnable.
                return null;
            }

            if (resultBitmap != null) {
                // ImageSegmentation keeps the unfiltered preview as its source, which is what
                // resetImage and later filters start from. When filter is above 1, the displayed
                // bitmap is the filtered one; otherwise it is the preview itself.
                imageCropper.imageFilter = new ImageSegmentation();
                imageCropper.imageFilter.setBitmap(resultBitmap);
                imageCropper.rotateBitmap = new RotateBitmap(resultBitmap);
                if (1 < filter)
                    imageCropper.rotateBitmap = new RotateBitmap(imageCropper.imageFilter.setConvertImage(filter));
                else
                    imageCropper.rotateBitmap = new RotateBitmap(resultBitmap);
                Log.d(TAG, "Bitmap generate success");

                return params[0];
            } else {
                Log.e(TAG, "Bitmap generate failed");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mZImageCropProgressListener.imageLoadedFailed("Bitmap generate failed");
                    }
                });
                return null;
            }
        }

        @Override
        protected void onPostExecute(ZCropper zCropper) {
            if (zCropper != null) {
                WeakReference<ZCropper> zCropperWeakReference = new WeakReference<>(zCropper);
                ZCropper imageCropper = zCropperWeakReference.get();

                // Runs on the main thread. Clearing autoDetectionPoints makes makeDefault compute
                // corners for the new image instead of reusing the previous image's corners.
                imageCropper.isImageEditChanged = false;
                imageCropper.autoDetectionPoints = null;
                imageCropper.rotateBitmap.setRotation(imgRotateDegree);
                imageCropper.setImageRotateBitmapResetBase(imageCropper.rotateBitmap, true);
                imageCropper.makeDefault();
                // Success is reported 100 ms after the overlay setup is queued. The Handler is
                // created here on the main thread, so the runnable also runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "imageLoadedSuccess");
                        mZImageCropProgressListener.imageLoadedSuccess();
                    }
                }, 100);
            }
        }
    }

    /**
     * Preview crop. It warps resizedPlanerImage using the overlay corners at preview scale without
     * scaling them, applies the current rotation, and returns a new bitmap without filtering or
     * writing a file.
     */
    private static class ImageCurrentPartCrop extends AsyncTask<ZCropper, Void, Bitmap> {

        ZImageCropProgressListener.ImageCurrentCroppingPart imageCurrentCroppingPart;

        ImageCurrentPartCrop(ZImageCropProgressListener.ImageCurrentCroppingPart croppingPart) {
            imageCurrentCroppingPart = croppingPart;
        }

        @Override
        protected Bitmap doInBackground(ZCropper... params) {
            WeakReference<ZCropper> zCropperWeakReference = new WeakReference<>(params[0]);
            ZCropper imageCropper = zCropperWeakReference.get();
            if (imageCropper.rotateBitmap == null) {
                return null;
            }

            HighlightView cropRegionView = imageCropper.currentHighlightedDraw;
            if (cropRegionView == null) {
                return null;
            }
            try {
                List<Point2D_F32> resultedPoints = cropRegionView.getOriginalPoints();
                Point2D_F64 p1 = new Point2D_F64(resultedPoints.get(0).x, resultedPoints.get(0).y);
                Point2D_F64 p2 = new Point2D_F64(resultedPoints.get(1).x, resultedPoints.get(1).y);
                Point2D_F64 p3 = new Point2D_F64(resultedPoints.get(2).x, resultedPoints.get(2).y);
                Point2D_F64 p4 = new Point2D_F64(resultedPoints.get(3).x, resultedPoints.get(3).y);
                double dpWidth = p2.x - p1.x;
                double dpHeight = p4.y - p1.y;
                // Output size follows the same rule as the full crop but in preview pixels. With
                // ratio 2, that gives roughly half of the saved crop's size on each side.
                int defaultWidth = (int) dpWidth, defaultHeight = (int) dpHeight;
                RemovePerspectiveDistortion<Planar<GrayU8>> removePerspectiveDistortion =
                        new RemovePerspectiveDistortion<>(defaultWidth, defaultHeight,
                                ImageType.pl(3, GrayU8.class));
                if (!removePerspectiveDistortion.apply(imageCropper.resizedPlanerImage, p1, p2, p3, p4)) {
                    throw new RuntimeException("Failed!?!?");
                }
                Planar<GrayU8> destResizedAndCroppedMat = removePerspectiveDistortion.getOutput();
                destResizedAndCroppedMat = imageCropper.getDetectorObject()
                        .rotateImage(destResizedAndCroppedMat, imageCropper.rotateBitmap.getRotation());
                Bitmap bitmap_standardImageMat = Bitmap.createBitmap(destResizedAndCroppedMat.width,
                        destResizedAndCroppedMat.height, Bitmap.Config.ARGB_8888);
                ConvertBitmap.planarToBitmap(destResizedAndCroppedMat, bitmap_standardImageMat, null);
                return bitmap_standardImageMat;
            } catch (Exception e) {
                Log.w(TAG, e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                imageCurrentCroppingPart.imageCroppedPartSuccess(bitmap);
            } else {
                imageCurrentCroppingPart.imageCroppedPartFailed();
            }
        }
    }

    /**
     * Runs the filter in the background and applies it on the main thread. It holds the view only
     * through a WeakReference, so the task itself does not keep the view alive.
     */
    static class FilterTask extends AsyncTask<Integer, Void, Void> {
        ZImageCropProgressListener.ImageFilterListener imageFilterListener;
        WeakReference zCropperReference;
        Bitmap filteredBitmap;

        FilterTask(ZCropper zCropper, ZImageCropProgressListener.ImageFilterListener imageProgressListener) {
            imageFilterListener = imageProgressListener;
            zCropperReference = new WeakReference(zCropper);
        }

        @Override
        protected Void doInBackground(Integer... params) {
            ZCropper zCropper = (ZCropper) zCropperReference.get();
            if (zCropper == null)
                return null;
            ImageSegmentation filter = zCropper.imageFilter;
            if (filter == null)
                return null;
            filteredBitmap = filter.setConvertImage(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            ZCropper zCropper = (ZCropper) zCropperReference.get();
            // Reports failure when the view is gone, the image was destroyed meanwhile, or the
            // filter produced no bitmap.
            if (zCropper == null || zCropper.rotateBitmap == null || filteredBitmap == null) {
                imageFilterListener.imageFilterFailed();
                return;
            }
            // Swaps only the displayed bitmap. The corners are kept, and the edit flag makes
            // isImageChanged return true.
            zCropper.rotateBitmap.setBitmap(filteredBitmap);
            zCropper.makeFilterDefault();
            zCropper.isImageEditChanged = true;
            imageFilterListener.imageFilterSuccess();
        }
    }


}
