/*
 * Finds a four-sided outline, such as a document, in camera frames and crops it out with
 * perspective correction. A frame arrives as NV21 preview bytes (getResizedCameraV1Image) or as a
 * Bitmap (getResizedCameraV2Image). It is turned into a full-size gray image and a downsampled
 * gray image, and the downsampled one is what gets searched. startProcessing then runs a Hough
 * line detector, pairs mostly-horizontal lines with mostly-vertical lines to form candidate
 * quadrilaterals, filters them, keeps the largest, and stores its area and its corners in view and
 * crop coordinates on the ImageSource. setCaptionByArea and cropPreviewFrame/cropTextureViewFrame
 * read those stored values afterwards. The only state shared between calls is the line detector.
 */
package com.zoho.scanner.edgev2.edge;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import boofcv.abst.feature.detect.line.DetectLine;
import boofcv.alg.distort.RemovePerspectiveDistortion;
import boofcv.alg.misc.GImageMiscOps;
import boofcv.android.ConvertBitmap;
import boofcv.core.encoding.ConvertNV21;
import boofcv.factory.feature.detect.line.ConfigHoughGradient;
import boofcv.factory.feature.detect.line.FactoryDetectLine;
import boofcv.factory.transform.pyramid.FactoryPyramid;
import boofcv.struct.image.GrayU8;
import boofcv.struct.image.ImageType;
import boofcv.struct.image.Planar;
import boofcv.struct.pyramid.ImagePyramid;

import com.zoho.scanner.edgev2.R;
import com.zoho.scanner.edgev2.models.ImageSource;
import com.zoho.scanner.model.ImageBitmapModel;
import com.zoho.scanner.model.PolygonBounds;
import com.zoho.scanner.ratio.Size;
import com.zoho.scanner.utils.Log;

import georegression.metric.Intersection2D_F32;
import georegression.struct.line.LineParametric2D_F32;
import georegression.struct.point.Point2D_F32;
import georegression.struct.point.Point2D_F64;
import georegression.struct.shapes.Polygon2D_F32;
import georegression.struct.shapes.Quadrilateral_F32;
import georegression.struct.shapes.Rectangle2D_F32;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DetectQuadrilateral {

    private static final String TAG = DetectQuadrilateral.class.getSimpleName();
    /**
     * Hough line detector, shared by every detection call; it is built lazily by getLinesDetector
     * unless setLinesDetectorValues has already replaced it.
     */
    private DetectLine<GrayU8> detector;
    /**
     * Band count given to the planar images created by the 90 and 270 degree rotations, so a
     * rotated Planar input is expected to have three bands.
     */
    private final int numPlanarBand = 3;

    /**
     * Replaces the shared detector with looser settings than the lazy default: edge threshold 10
     * instead of 40 and up to 30 lines instead of 10. More lines means many more candidates,
     * because they are paired. For example, 15 horizontal and 15 vertical lines give 105 × 105 =
     * 11025 quadrilaterals to test, against 10 × 10 = 100 for a 5/5 split of 10 lines. The width
     * and height arguments do not affect the configuration.
     */
    public void setLinesDetectorValues(int viewWidth, int viewHeight) {
        ConfigHoughGradient configHough = new ConfigHoughGradient();
        configHough.thresholdEdge = 10;
        configHough.localMaxRadius = 5;
        configHough.minCounts = 6;
        configHough.minDistanceFromOrigin = 1;
        configHough.maxLines = 30;
        detector = FactoryDetectLine.houghLinePolar(configHough, null, GrayU8.class);
    }

    /**
     * Builds the default detector only on first use; after that, and after any call to
     * setLinesDetectorValues, it returns the existing instance.
     */
    private DetectLine<GrayU8> getLinesDetector() {
        if (detector == null) {
            ConfigHoughGradient configHough = new ConfigHoughGradient();
            configHough.thresholdEdge = 40;
            configHough.localMaxRadius = 5;
            configHough.minCounts = 5;
            configHough.maxLines = 10;
            detector = FactoryDetectLine.houghLinePolar(configHough, null, GrayU8.class);
        }
        return detector;
    }

    /**
     * Minimum polygon area, in pixels of the searched image, that a candidate must exceed. It
     * comes from the system display size rather than from the image size.
     */
    private int getMinimumArea() {
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        if (screenWidth == 1440 && screenHeight == 2792) {
            return 15000;
        }
        int screenArea = screenHeight * screenWidth;
        // Integer division makes this a value close to 15000. For example, a 1080×1920 display has
        // an area of 2073600, 2073600 / 15000 = 138, and 2073600 / 138 = 15026.
        return screenArea / (screenArea / 15000);
    }


    /**
     * Turns the detected lines into candidate quadrilaterals. Every pair of horizontal-ish lines
     * is crossed with every pair of vertical-ish lines, and the four intersections become a
     * polygon. It keeps the polygons whose corners all fall inside the image and which are convex,
     * larger than getMinimumArea, and close to rectangular. The result can be empty, and callers
     * must check that before picking a polygon.
     */
    private List<Polygon2D_F32> getDetectedPolygonList(GrayU8 input) {
        List<LineParametric2D_F32> foundLines = getLinesDetector().detect(input);
        List<Polygon2D_F32> returnDetectedSides = new ArrayList<>();

        int mImgWidth = input.width;
        int mImgHeight = input.height;
        Rectangle2D_F32 bounds = new Rectangle2D_F32(0L, 0L, mImgWidth, mImgHeight);

        ArrayList<LineParametric2D_F32> horizontalLines = new ArrayList();
        ArrayList<LineParametric2D_F32> verticalLines = new ArrayList();
        // Each line goes to exactly one group according to the dominant component of its direction
        // vector; a 45-degree line (|x| equal to |y|) counts as vertical.
        for (LineParametric2D_F32 l : foundLines) {
            if (Math.abs(l.slope.x) > Math.abs(l.slope.y)) {
                horizontalLines.add(l);
            } else if (Math.abs(l.slope.x) <= Math.abs(l.slope.y)) {
                verticalLines.add(l);
            }
        }
        // n lines give n(n-1)/2 unordered pairs, so 4 horizontal lines give 6 pairs, and fewer
        // than two lines in either group produce no candidates at all.
        ArrayList<ArrayList<LineParametric2D_F32>> horizontalLinePairs = pairs(horizontalLines);
        ArrayList<ArrayList<LineParametric2D_F32>> verticalLinePairs = pairs(verticalLines);

        for (int i = 0; i < horizontalLinePairs.size(); i++) {
            for (int j = 0; j < verticalLinePairs.size(); j++) {
                LineParametric2D_F32 hline1 = horizontalLinePairs.get(i).get(0);
                LineParametric2D_F32 hline2 = horizontalLinePairs.get(i).get(1);

                LineParametric2D_F32 vline1 = verticalLinePairs.get(j).get(0);
                LineParametric2D_F32 vline2 = verticalLinePairs.get(j).get(1);

                // A horizontal-ish line and a vertical-ish line can never share a direction, so
                // each of these intersections is a finite point. Corner a is h1∩v1, b is h1∩v2, c
                // is h2∩v1 and d is h2∩v2.
                Quadrilateral_F32 q = new Quadrilateral_F32(Intersection2D_F32.intersection(hline1, vline1, null),
                        Intersection2D_F32.intersection(hline1, vline2, null),
                        Intersection2D_F32.intersection(hline2, vline1, null),
                        Intersection2D_F32.intersection(hline2, vline2, null));

                // Rejects the candidate if any corner lies outside the image rectangle from (0,0)
                // to (width,height).
                if (!Intersection2D_F32.contains(bounds, q.a.x, q.a.y) || !Intersection2D_F32.contains(bounds, q.b.x, q.b.y) || !Intersection2D_F32.contains(bounds, q.c.x, q.c.y) || !Intersection2D_F32.contains(bounds, q.d.x, q.d.y))
                    continue;

                // The order a, c, d, b walks around the outline (along v1, then h2, then v2, then
                // h1), so the polygon's edges follow the detected lines and the convexity and area
                // tests see a proper ring rather than a crossed shape.
                List<Point2D_F32> pointsList = new ArrayList<>();
                pointsList.add(q.a);
                pointsList.add(q.c);
                pointsList.add(q.d);
                pointsList.add(q.b);

                Point2D_F32 a = pointsList.get(0);
                Point2D_F32 b = pointsList.get(1);
                Point2D_F32 c = pointsList.get(2);
                Point2D_F32 d = pointsList.get(3);

                Polygon2D_F32 rectanglePolygon = new Polygon2D_F32();
                rectanglePolygon.vertexes.add(a);
                rectanglePolygon.vertexes.add(b);
                rectanglePolygon.vertexes.add(c);
                rectanglePolygon.vertexes.add(d);

                // only convex polygons are allowed
                if (!rectanglePolygon.isConvex()) {
                    continue;
                }

                // reject small polygons
                if (rectanglePolygon.areaSimple() <= getMinimumArea()) {
                    continue;
                }

                // test for angles
                double maxCosine = 0;
                double minCosine = 0;
                Point2D_F32[] vtx = rectanglePolygon.vertexes.data;

                // The three iterations measure the cosine at vertices 1, 2 and 3, each between its
                // two neighbours; k % 4 wraps the last iteration back to vertex 0.
                for (int k = 2; k < 5; k++) {
                    double cosine = Math.abs(angle(vtx[k % 4], vtx[k - 2], vtx[k - 1]));
                    maxCosine = Math.max(cosine, maxCosine);
                    minCosine = Math.min(cosine, minCosine);
                }

                // Because every cosine is an absolute value, a candidate survives only when each
                // measured corner has a cosine below 0.3, that is, an angle between roughly 72.5
                // and 107.5 degrees.
                if (minCosine < -0.3 || maxCosine >= 0.3) {
                    continue;
                }
                returnDetectedSides.add(rectanglePolygon);

            }
        }
        return returnDetectedSides;
    }

    /**
     * Orders polygons by area. The difference is truncated to int, so areas less than one pixel
     * apart compare as equal; Collections.max uses this to choose the largest candidate.
     */
    class SortByArea implements Comparator<Polygon2D_F32> {
        public int compare(Polygon2D_F32 a, Polygon2D_F32 b){
            return (int) (a.areaSimple() - b.areaSimple());
        }
    }

    /**
     * Cosine of the angle at pt0 between the rays to pt1 and pt2, from the dot product over the
     * product of the lengths. A right angle gives 0 and a straight line gives ±1; the 1e-10 keeps
     * the division finite when a ray has zero length.
     */
    private static double angle(Point2D_F32 pt1, Point2D_F32 pt2, Point2D_F32 pt0) {
        double dx1 = pt1.x - pt0.x;
        double dy1 = pt1.y - pt0.y;
        double dx2 = pt2.x - pt0.x;
        double dy2 = pt2.y - pt0.y;
        return (dx1 * dx2 + dy1 * dy2) / Math.sqrt((dx1 * dx1 + dy1 * dy1) * (dx2 * dx2 + dy2 * dy2) + 1e-10);
    }

    /**
     * Builds every index pair i < j in list order, with each pair being a two-element list, and
     * returns an empty list when fewer than two lines are given.
     */
    private ArrayList<ArrayList<LineParametric2D_F32>> pairs(ArrayList<LineParametric2D_F32> listOfLines) {
        ArrayList<ArrayList<LineParametric2D_F32>> pairs = new ArrayList<>();
        for (int i = 0, l = listOfLines.size() - 1; i <= l; i++) {

            for (int j = i + 1; j < listOfLines.size(); j++) {
                ArrayList<LineParametric2D_F32> pair = new ArrayList<>();
                pair.add(listOfLines.get(i));
                pair.add(listOfLines.get(j));
                pairs.add(pair);
            }
        }
        return pairs;
    }

    /**
     * Decodes a file with a sample size chosen so that the result is not smaller than the
     * requested size. The first pass reads only the dimensions. A non-positive requested width or
     * height means no downsampling.
     */
    public Bitmap resizeBitmap(String path, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        final int width = options.outWidth;
        final int height = options.outHeight;
        // For example, a 4000×3000 file requested at 1000×1000 gives min(4, 3) = 3; the decoder
        // may round this down to a power of two.
        int inSampleSize = reqWidth <= 0 || reqHeight <= 0 ? 1 : Math.min(width / reqWidth, height / reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        options.inPurgeable = true;
        return BitmapFactory.decodeFile(path, options);
    }


    /**
     * Rotates clockwise by a multiple of 90 degrees. Any angle not listed, including 0, returns
     * the input unchanged.
     */
    public Planar<GrayU8> rotateImage(Planar<GrayU8> image, int rotationAngle) {
        switch (rotationAngle) {
            case 90:
                image = getRotate90Degree(image);
                break;
            case 180:
                image = getRotate180Degree(image);
                break;
            case 270:
                image = getRotate270Degree(image);
                break;
            // Negative angles map to their positive equivalents: -270 acts as 90, -180 as 180 and
            // -90 as 270.
            case -270:
                image = getRotate90Degree(image);
                break;
            case -180:
                image = getRotate180Degree(image);
                break;
            case -90:
                image = getRotate270Degree(image);
                break;
        }
        return image;
    }

    /**
     * Same angle mapping as the planar overload, but for a single gray band; detection uses it to
     * bring the downsampled preview into display orientation.
     */
    private GrayU8 rotateImage(GrayU8 image, int rotationAngle) {
        switch (rotationAngle) {
            case 90:
                image = getRotate90Degree(image);
                break;
            case 180:
                image = getRotate180Degree(image);
                break;
            case 270:
                image = getRotate270Degree(image);
                break;
            case -270:
                image = getRotate90Degree(image);
                break;
            case -180:
                image = getRotate180Degree(image);
                break;
            case -90:
                image = getRotate270Degree(image);
                break;
        }
        return image;
    }

    /**
     * Allocates a new image with width and height swapped, so a 640×480 input becomes 480×640.
     */
    private Planar<GrayU8> getRotate90Degree(Planar<GrayU8> image) {
        Planar<GrayU8> output = ImageType.pl(numPlanarBand, GrayU8.class).createImage(image.height, image.width);
        GImageMiscOps.rotateCW(image, output);
        return output;
    }

    private GrayU8 getRotate90Degree(GrayU8 image) {
        GrayU8 output = new GrayU8(image.height, image.width);
        GImageMiscOps.rotateCW(image, output);
        return output;
    }

    /**
     * Two flips give a 180-degree turn without allocating, so this mutates and returns the
     * caller's image.
     */
    private Planar<GrayU8> getRotate180Degree(Planar<GrayU8> image) {
        GImageMiscOps.flipVertical(image);
        GImageMiscOps.flipHorizontal(image);
        return image;
    }

    private GrayU8 getRotate180Degree(GrayU8 image) {
        GImageMiscOps.flipVertical(image);
        GImageMiscOps.flipHorizontal(image);
        return image;
    }


    private Planar<GrayU8> getRotate270Degree(Planar<GrayU8> image) {
        Planar<GrayU8> output = ImageType.pl(numPlanarBand, GrayU8.class).createImage(image.height, image.width);
        GImageMiscOps.rotateCCW(image, output);
        return output;
    }

    private GrayU8 getRotate270Degree(GrayU8 image) {
        GrayU8 output = new GrayU8(image.height, image.width);
        GImageMiscOps.rotateCCW(image, output);
        return output;
    }

    /**
     * Linear blend of two points, where factor 1 returns t1, 0 returns t2, and 0.25 gives 0.25·t1
     * + 0.75·t2.
     */
    private Point2D_F32 mix(Point2D_F32 t1, Point2D_F32 t2, float factor) {
        float inverseFactor = 1 - factor;
        return new Point2D_F32((t1.x * factor) + (t2.x * inverseFactor), (t1.y * factor) + (t2.y * inverseFactor));
    }


    /**
     * Creates an ARGB_8888 bitmap of the same size and copies the planar bands into it.
     */
    public Bitmap planarToBitmap(Planar<GrayU8> image) {
        Bitmap bitmap = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888);
        ConvertBitmap.planarToBitmap(image, bitmap, null);
        return bitmap;
    }

    /**
     * Warps the region inside four corners given in the order top-left, top-right, bottom-right,
     * bottom-left onto an axis-aligned image and returns it as a bitmap. It throws a
     * RuntimeException when the perspective removal reports failure.
     */
    public Bitmap cropPerspectiveTransform(Planar<GrayU8> image, List<Point2D_F64> cornerPoints) {

        Point2D_F64 topLeftPoint = cornerPoints.get(0);
        Point2D_F64 topRightPoint = cornerPoints.get(1);
        Point2D_F64 bottomRightPoint = cornerPoints.get(2);
        Point2D_F64 bottomLeftPoint = cornerPoints.get(3);
        // The output size comes only from top-left→top-right in x and top-left→bottom-left in y,
        // truncated to int. For example, TL (100,50), TR (500,60) and BL (90,650) give a 400×600
        // output.
        double width = topRightPoint.x - topLeftPoint.x;
        double height = bottomLeftPoint.y - topLeftPoint.y;

        RemovePerspectiveDistortion<Planar<GrayU8>> removePerspective = new RemovePerspectiveDistortion((int) width, (int) height, ImageType.pl(3, GrayU8.class));
        if (removePerspective.apply(image, topLeftPoint, topRightPoint, bottomRightPoint, bottomLeftPoint)) {
            return planarToBitmap(removePerspective.getOutput());
        } else {
            throw new RuntimeException("Failed!?!?");
        }
    }

    /**
     * Same crop as the overload above, followed by a rotation of the result through rotateImage
     * when the orientation is non-zero.
     */
    public Bitmap cropPerspectiveTransform(Planar<GrayU8> image, List<Point2D_F64> cornerPoints, int orientation) {

        Point2D_F64 topLeftPoint = cornerPoints.get(0);
        Point2D_F64 topRightPoint = cornerPoints.get(1);
        Point2D_F64 bottomRightPoint = cornerPoints.get(2);
        Point2D_F64 bottomLeftPoint = cornerPoints.get(3);
        double width = topRightPoint.x - topLeftPoint.x;
        double height = bottomLeftPoint.y - topLeftPoint.y;

        RemovePerspectiveDistortion<Planar<GrayU8>> removePerspective = new RemovePerspectiveDistortion((int) width, (int) height, ImageType.pl(3, GrayU8.class));
        if (removePerspective.apply(image, topLeftPoint, topRightPoint, bottomRightPoint, bottomLeftPoint)) {
            Planar<GrayU8> rotatedImage = removePerspective.getOutput();
            if (orientation != 0) {
                rotatedImage = rotateImage(rotatedImage, orientation);
            }
            return planarToBitmap(rotatedImage);
        } else {
            throw new RuntimeException("Failed!?!?");
        }
    }

    /**
     * Euclidean distance truncated to int, so (0,0) to (3,4) gives 5.
     */
    private int getDistance(Point2D_F64 p1, Point2D_F64 p2) {
        return (int) Math.sqrt(Math.pow((p1.x - p2.x), 2) + Math.pow((p1.y - p2.y), 2));
    }

    /**
     * Prepares a preview frame for detection. The NV21 bytes become a full-size gray image, a
     * Gaussian pyramid layer shrinks it by an integer factor, and that smaller layer is rotated by
     * the orientation. Any exception is logged and the partly filled imageSource is still
     * returned.
     */
    public ImageSource getResizedCameraV1Image(ImageSource imageSource, byte[] data, Camera camera, int orientation) {
        float minScale = 400;
        try {
            Camera.Parameters cameraparameters = camera.getParameters();
            Camera.Size size = cameraparameters.getPreviewSize();
            // The factor is the larger of width/400 and height/400 in integer division. For
            // example, a 1920×1080 preview gives 4 and 2, so the image is shrunk by 4.
            int scale = size.width / (int) minScale;
            int viewScale = size.height / (int) minScale;
            if (scale > viewScale) {
                viewScale = scale;
            }
            GrayU8 input = ConvertNV21.nv21ToGray(data, size.width, size.height, (GrayU8) null);
            imageSource.standardGray = input;
            imageSource.cropScaleRatio = viewScale;
            // For 90 and 270 degrees the lengths are swapped to describe the frame as it appears
            // after rotation.
            if ((orientation == 90 || orientation == 270)) {
                imageSource.horizontalLength = size.height;
                imageSource.verticalLength = size.width;
            } else {
                imageSource.horizontalLength = size.width;
                imageSource.verticalLength = size.height;
            }
            // A single layer at scale viewScale, so layer 0 is the downsampled image that
            // detection searches.
            ImagePyramid pyr = FactoryPyramid.discreteGaussian(
                    new int[]{viewScale}, -1, 2, true, ImageType.single(GrayU8.class));
            pyr.process(imageSource.standardGray);

            GrayU8 outPyramid = (GrayU8) pyr.getLayer(0);
            // Only the downsampled image is rotated; standardGray keeps the unrotated preview
            // dimensions, which cropPreviewFrame relies on to decode the NV21 bytes.
            imageSource.resizedGray = rotateImage(outPyramid, orientation);
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }
        return imageSource;
    }

    /**
     * Prepares a bitmap frame for detection. It is scaled to the given size, with the dimensions
     * swapped for 90 and 270, converted to gray, and shrunk by a fixed factor of 4. Exceptions are
     * logged and the partly filled imageSource is returned.
     */
    public ImageSource getResizedCameraV2Image(ImageSource imageSource, Bitmap bitmap, Size size, int orientation) {
        Bitmap rotatedBitmap = null;
        try {
            int bitmapWidth = size.getWidth();
            int bitmapHeight = size.getHeight();
            rotatedBitmap = getResizedBitmap(bitmap, size, orientation);
            imageSource.standardGray = ConvertBitmap.bitmapToGray(rotatedBitmap, (GrayU8) null, null);
            imageSource.horizontalLength = imageSource.standardGray.width;
            imageSource.verticalLength = imageSource.standardGray.height;
            // This factor later multiplies the detected corners in detectLine to map them back to
            // full-size coordinates, so it must match the pyramid scale below.
            imageSource.cropScaleRatio = 4;
            ImagePyramid pyr = FactoryPyramid.discreteGaussian(
                    new int[]{4}, -1, 2, true, ImageType.single(GrayU8.class));
            pyr.process(imageSource.standardGray);
            imageSource.resizedGray = (GrayU8) pyr.getLayer(0);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        } finally {
            // The scaled bitmap is recycled whether or not an error occurred; by then its pixels
            // have already been copied into standardGray.
            clearBitmap(rotatedBitmap);
        }
        return imageSource;
    }

    /**
     * For 90 and 270 degrees the target width and height are exchanged; scaling is unfiltered.
     */
    private Bitmap getResizedBitmap(Bitmap bm, Size size, int orientation) {
        int width = orientation == 90 || orientation == 270 ? size.getHeight() : size.getWidth();
        int height = orientation == 90 || orientation == 270 ? size.getWidth() : size.getHeight();
        return Bitmap.createScaledBitmap(bm, width, height, false);
    }

    /**
     * Builds the result for a preview frame. The NV21 bytes are decoded to RGB and rotated, and
     * the frame is returned uncropped and, when corners were stored by detectLine, also
     * perspective-cropped. A null imageSource yields an empty model.
     */
    public ImageBitmapModel cropPreviewFrame(ImageSource imageSourceObject, byte[] data) {
        ImageBitmapModel imageBitmapModel = new ImageBitmapModel();
        if (imageSourceObject != null) {
            // The width and height come from standardGray, which holds the unrotated preview size,
            // so they match the layout of the NV21 buffer.
            Planar<GrayU8> input = ConvertNV21.nv21TPlanarRgb_U8(data, imageSourceObject.standardGray.width, imageSourceObject.standardGray.height, null);
            input = rotateImage(input, imageSourceObject.orientation);
            imageBitmapModel.setUnCroppedBitmap(planarToBitmap(input));
            if (imageSourceObject.cropCornerPoints != null) {
                imageBitmapModel.setCropped(true);
                imageBitmapModel.setCroppedBitmap(cropPerspectiveTransform(input, imageSourceObject.cropCornerPoints));
                imageBitmapModel.setPointList(imageSourceObject.cropCornerPoints);
            }
        }
        return imageBitmapModel;
    }

    /**
     * Bitmap counterpart of cropPreviewFrame. The bitmap is stored unchanged as the uncropped
     * image and is converted to planar form only when crop corners exist.
     */
    public ImageBitmapModel cropTextureViewFrame(ImageSource imageSourceObject, Bitmap bitmap) {
        ImageBitmapModel imageBitmapModel = new ImageBitmapModel();
        if (imageSourceObject != null) {
            imageBitmapModel.setUnCroppedBitmap(bitmap);
            if (imageSourceObject.cropCornerPoints != null) {
                Planar<GrayU8> input = ConvertBitmap.bitmapToPlanar(bitmap, null, GrayU8.class, null);
                imageBitmapModel.setCropped(true);
                imageBitmapModel.setCroppedBitmap(cropPerspectiveTransform(input, imageSourceObject.cropCornerPoints));
                imageBitmapModel.setPointList(imageSourceObject.cropCornerPoints);
            }
        }
        return imageBitmapModel;
    }

    /**
     * Runs detection directly on the given bitmap at its own resolution and returns the largest
     * candidate's corners ordered top-left, top-right, bottom-right, bottom-left. If nothing is
     * found, it falls back to the full-frame corners for width×height.
     */
    public List<Point2D_F32> getImageCorners(Bitmap bitmap, int width,  int height) {
        GrayU8 gray = ConvertBitmap.bitmapToGray(bitmap, (GrayU8) null, null);
        List<Polygon2D_F32> foundLines = getDetectedPolygonList(gray);
        if (foundLines.size() > 0) {
            Polygon2D_F32 polygonF32 = Collections.max(foundLines, new SortByArea());
            List<Point2D_F32> cornerPoint = new ArrayList();
            cornerPoint.add(polygonF32.vertexes.get(0));
            cornerPoint.add(polygonF32.vertexes.get(1));
            cornerPoint.add(polygonF32.vertexes.get(2));
            cornerPoint.add(polygonF32.vertexes.get(3));
            cornerPoint = sortPoints32(cornerPoint);
            return cornerPoint;
        }
        return getFullCorners(width, height);
    }


    /**
     * Returns a modifiable list in the order (0,0), (width,0), (0,height), (width,height).
     */
    public List<Point2D_F32> getFullCorners(int width, int height) {
        List<Point2D_F32> cornerPoint = Arrays.asList(
                new Point2D_F32(0, 0),
                new Point2D_F32(width, 0),
                new Point2D_F32(0, height),
                new Point2D_F32(width, height)
        );
        return new ArrayList<>(cornerPoint);
    }

    /**
     * Does nothing for null or already recycled bitmaps.
     */
    public void clearBitmap(Bitmap bitmap){
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Orders four points as top-left, top-right, bottom-right, bottom-left. It sorts the given
     * list in place by y, then orders the two upper points by x ascending and the two lower points
     * by x descending. It needs at least four points.
     */
    private List<Point2D_F32> sortPoints32(List<Point2D_F32> src) {

        List<Point2D_F32> result = new ArrayList<>();
        Collections.sort(src, new Comparator<Point2D_F32>() {
            @Override
            public int compare(Point2D_F32 o1, Point2D_F32 o2) {
                return Double.compare(o1.y, o2.y);
            }
        });

        // For example, (10,12), (200,8), (15,300), (210,305) sort by y to (200,8), (10,12),
        // (15,300), (210,305), and the result is (10,12), (200,8), (210,305), (15,300).
        Point2D_F32 p1 = src.get(0);
        Point2D_F32 p2 = src.get(1);
        if (p1.x < p2.x) {
            result.add(p1);
            result.add(p2);
        } else {
            result.add(p2);
            result.add(p1);
        }
        Point2D_F32 p3 = src.get(2);
        Point2D_F32 p4 = src.get(3);
        if (p3.x < p4.x) {
            result.add(p4);
            result.add(p3);
        } else {
            result.add(p3);
            result.add(p4);
        }

        return result;
    }

    /**
     * Chooses guidance text from the stored detected area compared with the downsampled image
     * area, and records isPerfect. When area is 0, it returns an empty string and leaves isPerfect
     * untouched.
     */
    public String setCaptionByArea(ImageSource imageSourceObject, Context context) {
        String displayMsg = "";
        if (imageSourceObject.area != 0) {
            boolean isPerfect;
            int imageArea = 0;
            try {
                imageArea = imageSourceObject.resizedGray.width * imageSourceObject.resizedGray.height;

                // For example, a 480×270 downsampled image has an area of 129600. The accepted
                // range is then 25920 to 127008, so a detected area of 60000 gets the dont_move
                // caption.
                if (imageSourceObject.area < 0.2 * imageArea || imageSourceObject.area > imageArea * 0.98) {
                    isPerfect = false;
                    displayMsg = context.getString(R.string.closer);
                } else {
                    isPerfect = true;
                    displayMsg = context.getString(R.string.dont_move);
                }
            } catch (Exception e) {
                // fall back to plain captions, using whatever image area was computed
                if (imageSourceObject.area < 0.2 * imageArea || imageSourceObject.area > imageArea * 0.98) {
                    isPerfect = false;
                    displayMsg = "Move closer";
                } else {
                    isPerfect = true;
                    displayMsg = "Don't Move";
                }
            }
            // Both branches assign isPerfect, so it is always set whenever area is non-zero.
            imageSourceObject.isPerfect = isPerfect;
        }
        return displayMsg;
    }

    /**
     * Needs standardGray and resizedGray set, which means one of the getResized calls must come
     * first. It stores the two ratios that detectLine multiplies together to map downsampled
     * coordinates to a view of the given height.
     */
    public ImageSource startProcessing(ImageSource imageSourceObject,  int height) {
        imageSourceObject.resizeViewRatio = (float) imageSourceObject.standardGray.getHeight() / (float) imageSourceObject.resizedGray.getHeight();
        imageSourceObject.cameraViewRatio = height / (float) imageSourceObject.standardGray.height;
        return detectLine(imageSourceObject);
    }

    /**
     * Picks the largest valid quadrilateral in resizedGray and stores its area, its ordered
     * corners in view coordinates (also as polygonBounds) and in full-size crop coordinates. When
     * nothing is found, the previously stored values on the object are left as they were.
     */
    private ImageSource detectLine(ImageSource imageSourceObject) {
        List<Polygon2D_F32> foundLines = getDetectedPolygonList(imageSourceObject.resizedGray);
        if (foundLines.size() > 0) {
            Polygon2D_F32 polygonF32 = Collections.max(foundLines, new SortByArea());
            List<Point2D_F32> cornerPoint = new ArrayList();

            // The area is in downsampled pixels, which is the same unit setCaptionByArea compares
            // it against.
            imageSourceObject.area = polygonF32.areaSimple();
            cornerPoint.add(polygonF32.vertexes.get(0));
            cornerPoint.add(polygonF32.vertexes.get(1));
            cornerPoint.add(polygonF32.vertexes.get(2));
            cornerPoint.add(polygonF32.vertexes.get(3));
            cornerPoint = sortPoints32(cornerPoint);
            Point2D_F32 topLeftPoint = cornerPoint.get(0);
            Point2D_F32 topRightPoint = cornerPoint.get(1);
            Point2D_F32 bottomRightPoint = cornerPoint.get(2);
            Point2D_F32 bottomLeftPoint = cornerPoint.get(3);

            // The product reduces to height / resizedGray height. For example, standardGray 1080
            // high, resizedGray 270 high and a view 2160 high give 4 × 2 = 8.
            float cameraViewRatio = imageSourceObject.resizeViewRatio * imageSourceObject.cameraViewRatio;

            Point2D_F64 viewTopLeftPoint = new Point2D_F64(topLeftPoint.x*cameraViewRatio, topLeftPoint.y*cameraViewRatio);
            Point2D_F64 viewTopRightPoint = new Point2D_F64(topRightPoint.x*cameraViewRatio, topRightPoint.y*cameraViewRatio);
            Point2D_F64 viewBottomRightPoint = new Point2D_F64(bottomRightPoint.x*cameraViewRatio, bottomRightPoint.y*cameraViewRatio);
            Point2D_F64 viewBottomLeftPoint = new Point2D_F64(bottomLeftPoint.x*cameraViewRatio, bottomLeftPoint.y*cameraViewRatio);
            List<Point2D_F64> viewCornerPoint = Arrays.asList(viewTopLeftPoint, viewTopRightPoint, viewBottomRightPoint, viewBottomLeftPoint);
            imageSourceObject.viewCornerPoints = new ArrayList<>(viewCornerPoint);

            PolygonBounds polygonBounds = new PolygonBounds();
            polygonBounds.setTopLeftX((float) imageSourceObject.viewCornerPoints.get(0).x);
            polygonBounds.setTopLeftY((float) imageSourceObject.viewCornerPoints.get(0).y);
            polygonBounds.setTopRightX((float) imageSourceObject.viewCornerPoints.get(1).x);
            polygonBounds.setTopRightY((float) imageSourceObject.viewCornerPoints.get(1).y);
            polygonBounds.setBottomRightX((float) imageSourceObject.viewCornerPoints.get(2).x);
            polygonBounds.setBottomRightY((float) imageSourceObject.viewCornerPoints.get(2).y);
            polygonBounds.setBottomLeftX((float) imageSourceObject.viewCornerPoints.get(3).x);
            polygonBounds.setBottomLeftY((float) imageSourceObject.viewCornerPoints.get(3).y);
            imageSourceObject.polygonBounds = polygonBounds;
            // cropScaleRatio undoes the pyramid downsampling, so these corners land on the
            // full-size rotated frame that cropPreviewFrame and cropTextureViewFrame warp.
            Point2D_F64 cropTopLeftPoint = new Point2D_F64(topLeftPoint.x*imageSourceObject.cropScaleRatio, topLeftPoint.y*imageSourceObject.cropScaleRatio);
            Point2D_F64 cropTopRightPoint = new Point2D_F64(topRightPoint.x*imageSourceObject.cropScaleRatio, topRightPoint.y*imageSourceObject.cropScaleRatio);
            Point2D_F64 cropBottomRightPoint = new Point2D_F64(bottomRightPoint.x*imageSourceObject.cropScaleRatio, bottomRightPoint.y*imageSourceObject.cropScaleRatio);
            Point2D_F64 cropBottomLeftPoint = new Point2D_F64(bottomLeftPoint.x*imageSourceObject.cropScaleRatio, bottomLeftPoint.y*imageSourceObject.cropScaleRatio);
            List<Point2D_F64> cropCornerPoint = Arrays.asList(cropTopLeftPoint, cropTopRightPoint, cropBottomRightPoint, cropBottomLeftPoint);
            imageSourceObject.cropCornerPoints = new ArrayList<>(cropCornerPoint);
        }
        return imageSourceObject;
    }
}
