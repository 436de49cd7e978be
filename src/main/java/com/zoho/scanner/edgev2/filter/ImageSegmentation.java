/*
 * Applies one of several selectable image filters to a single source bitmap and returns the
 * result. setBitmap stores the source, allocates an ARGB_8888 output bitmap of the same size,
 * builds an OpenCV Mat copy and drops the cached BoofCV planar. setConvertImage then dispatches on
 * a filter code to either a BoofCV path or an OpenCV path. A BoofCV path reads the lazily
 * converted planar and draws into the shared output bitmap. An OpenCV path works on the Mat and
 * replaces that bitmap. Each non-null result is the filtered field, so a later filter call or
 * rotation can overwrite or replace what an earlier call returned.
 */
package com.zoho.scanner.edgev2.filter;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import boofcv.alg.enhance.GEnhanceImageOps;
import boofcv.alg.filter.basic.GrayImageOps;
import boofcv.alg.filter.binary.GThresholdImageOps;
import boofcv.alg.filter.blur.GBlurImageOps;
import boofcv.android.ConvertBitmap;
import boofcv.android.VisualizeImageData;
import boofcv.struct.ConfigLength;
import boofcv.struct.image.GrayU8;
import boofcv.struct.image.Planar;

import com.zoho.scanner.edgev2.utils.ImageUtils;
import com.zoho.scanner.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class ImageSegmentation {

    /**
     * Filter codes accepted by setConvertImage; any code it does not handle, including
     * IMAGE_ORIGINAL, produces an unfiltered copy.
     */
    public static final int IMAGE_ORIGINAL = 1;
    public static final int IMAGE_GREY = 2;
    public static final int IMAGE_BLACK_WHITE = 3;
    public static final int IMAGE_TEXT_SMOOTHER = 4;
    public static final int IMAGE_MAGIC = 5;
    public static final int IMAGE_BRIGHTEN = 6;
    public static final int IMAGE_MAGIC_V2 = 7;
    public static final int IMAGE_MAGIC_V3 = 8;
    public static final int IMAGE_OPEN_CV_MAGIC = 9;
    public static final int IMAGE_OPEN_CV_BW = 10;
    private Bitmap mBitmap;
    /**
     * Output shared by every filter; BoofCV paths draw into it in place, while the OpenCV paths
     * and rotation reassign it.
     */
    private Bitmap filtered;
    /**
     * Side length of the square morphology kernel used by the OpenCV filters; setTextThickness
     * keeps it at 1 or more.
     */
    private int textThickness = 1;
    /**
     * Recorded by setConvertImage for getCurrentFiler; no filter reads it.
     */
    private int currentFiler = ImageSegmentation.IMAGE_ORIGINAL;
    /**
     * OpenCV copy of the source, rebuilt by setImage and read only by the OpenCV filters.
     */
    Mat image;

    /**
     * Lazily built BoofCV copy of the source, reused across filter calls and reset to null by
     * setBitmap.
     */
    private Planar<GrayU8> planar = null;

    public ImageSegmentation() {
        // Loads the OpenCV native library; a failure is only logged, and construction still
        // completes.
        boolean status = OpenCVLoader.initDebug();
        Log.d("ImageSegmentation", (!status) ? "OpenCV initiation failed..." : "OpenCV initiated Successfully...");
    }

    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
        filtered = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // setImage reads mBitmap, so it must follow the assignment above; clearing planar forces
        // the next BoofCV filter to convert the new source instead of reusing the old one.
        setImage();
        planar = null;
    }

    public void rotateFilterImage(int changedDegree) {
        // Only the output is rotated; the source bitmap, Mat and planar are unchanged, so the next
        // filter call starts again from the unrotated source.
        filtered = rotateImage(changedDegree);
    }

    public Bitmap setConvertImage(int status) {
        // Returns null when no source is set, for example after clearImage.
        if (mBitmap == null) {
            return null;
        }
        setCurrentFiler(status);
        // A rotation can leave the output with swapped sides, such as 600x800 for an 800x600
        // source after a 90 degree turn, so it is reallocated at source size before filtering.
        if (filtered.getWidth() != mBitmap.getWidth() || filtered.getHeight() != mBitmap.getHeight()) {
            filtered = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        switch (status) {
            case IMAGE_GREY:
                return applyGrey();
            case IMAGE_BLACK_WHITE:
                return applyBlackWhite();
            case IMAGE_TEXT_SMOOTHER:
                return applyTextSmoother();
            case IMAGE_MAGIC:
                return applyMagicColor();
            case IMAGE_BRIGHTEN:
                return brighten();
            case IMAGE_MAGIC_V2:
                return applyMagicV2Color();
            case IMAGE_MAGIC_V3:
                return applyMagicV3Color();
            case IMAGE_OPEN_CV_MAGIC:
                return applyColorImage(true);
            case IMAGE_OPEN_CV_BW:
                return applyBWImage();
        }
        // IMAGE_ORIGINAL and unknown codes fall through to an unfiltered copy.
        return setOriginal();
    }

    private Bitmap setOriginal() {
        ConvertBitmap.planarToBitmap(getPlanarFromBitmap(), filtered, null);
        return filtered;
    }

    private Bitmap applyGrey() {
        // IMAGE_ORIGINAL - 1 is 0, so this takes the first band of the planar as the grey image.
        GrayU8 input = getPlanarFromBitmap().getBand(IMAGE_ORIGINAL - 1);
        return getGrayBitmapImage(input);
    }

    private Bitmap applyBlackWhite() {
        GrayU8 input = getPlanarFromBitmap().getBand(IMAGE_ORIGINAL - 1);
        // Local threshold over a fixed 15 pixel window with k of -0.2; the binary result is drawn
        // into the output by binaryBitmap.
        GrayU8 binary = GThresholdImageOps.localNick(input, null, ConfigLength.fixed(15), -0.2f, false);
        return binaryBitmap(binary);
    }

    private Bitmap applyTextSmoother() {
        GrayU8 input = getPlanarFromBitmap().getBand(IMAGE_ORIGINAL - 1);
        // Same input and window as applyBlackWhite, but with Sauvola thresholding and k of 0.2.
        GrayU8 binary = GThresholdImageOps.localSauvola(input, null, ConfigLength.fixed(15), 0.2f, false);
        return binaryBitmap(binary);
    }

    private Bitmap applyMagicColor() {
        Planar<GrayU8> input = getPlanarFromBitmap();
        Planar<GrayU8> output = input.createSameShape();
        Planar<GrayU8> genericOutput = output;
        // Sharpening writes into a new image of the same shape, so the cached planar is not
        // altered and stays reusable.
        GEnhanceImageOps.sharpen8(input, genericOutput);
        for (int i = 0; i < input.getNumBands(); i++) {
            // stretch maps each value to value*2.5-5, clamped to 0..255: 100 becomes 245 and 110
            // clamps to 255.
            output.setBand(i, GrayImageOps.stretch(output.getBand(i), 2.5f, -5, 255, null));
        }
        for (int i = 0; i < output.getNumBands(); i++) {
            GrayU8 gaussian = output.getBand(i);
            // Blur with sigma 1 and radius 2 softens the hard transitions left by the stretch.
            gaussian = GBlurImageOps.gaussian(gaussian, null, 1, 2, null);
            output.setBand(i, gaussian);
        }
        return getBitmapFromBoof(output);
    }

    private Bitmap applyMagicV2Color() {
        Planar<GrayU8> input = getPlanarFromBitmap();
        Planar<GrayU8> output = input.createSameShape();
        Planar<GrayU8> genericOutput = output;
        GEnhanceImageOps.sharpen8(input, genericOutput);
        for (int i = 0; i < input.getNumBands(); i++) {
            GrayU8 gaussian = output.getBand(i);
            // A negative sigma lets BoofCV derive sigma from the radius of 2.
            gaussian = GBlurImageOps.gaussian(gaussian, null, -1.0, 2, null);
            // value*2.0-150: 200 becomes 250, anything above 202 clamps to 255 and anything below
            // 75 becomes 0.
            gaussian = GrayImageOps.stretch(gaussian, 2.0, -150, 255, null);
            output.setBand(i, gaussian);
        }
        for (int i = 0; i < output.getNumBands(); i++) {
            GrayU8 gaussian = output.getBand(i);
            gaussian = GBlurImageOps.gaussian(gaussian, null, -1.0, 2, null);
            // Second pass of value*2.5-150 on the already stretched band: 100 stays 100, 60 or
            // less becomes 0 and 162 or more becomes 255.
            gaussian = GrayImageOps.stretch(gaussian, 2.5, -150, 255, null);
            output.setBand(i, gaussian);
        }
        return getBitmapFromBoof(output);
    }

    private Bitmap applyMagicV3Color() {
        Planar<GrayU8> input = getPlanarFromBitmap();
        Planar<GrayU8> output = input.createSameShape();
        Planar<GrayU8> genericOutput = output;
        GEnhanceImageOps.sharpen8(input, genericOutput);
        for (int i = 0; i < output.getNumBands(); i++) {
            // Milder first stretch of value*2.0-5, so most mid tones survive until the final pass.
            output.setBand(i, GrayImageOps.stretch(output.getBand(i), 2.0, -5, 255, null));
        }
        for (int i = 0; i < output.getNumBands(); i++) {
            output.setBand(i, GBlurImageOps.gaussian(output.getBand(i), null, -1.0, 2, null));
        }
        for (int i = 0; i < output.getNumBands(); i++) {
            GrayU8 gaussian = output.getBand(i);
            // value*2.5-250: values of 100 or less become 0 and values of 202 or more clamp to
            // 255.
            gaussian = GrayImageOps.stretch(gaussian, 2.5, -250, 255, null);
            output.setBand(i, gaussian);
        }
        return getBitmapFromBoof(output);
    }

    private Bitmap brighten() {
        Planar<GrayU8> input = getPlanarFromBitmap();
        Planar<GrayU8> gausssian = input.clone();
        // The output starts as a copy of the input, so bands beyond the third keep their values.
        for (int i = 0; i < 3; i++) {
            GrayU8 banded = input.getBand(i);
            // Adds 50 and caps at 255, so 100 becomes 150 and 220 becomes 255; a new band is
            // produced, so the cached input band is untouched.
            banded = GrayImageOps.brighten(banded, 50, 255, null);
            gausssian.setBand(i, banded);
        }
        return getBitmapFromBoof(gausssian);
    }

    private Bitmap getGrayBitmapImage(GrayU8 gray) {
        ConvertBitmap.grayToBitmap(gray, filtered, null);
        return filtered;
    }

    protected Bitmap applyBWImage() {
        Mat grayImage = new Mat();
        Imgproc.cvtColor(image, grayImage, Imgproc.COLOR_RGB2GRAY);

        // adaptive threshold
        Mat dst = new Mat();
        // Block size 41 must be odd; a pixel turns white when it exceeds the Gaussian-weighted
        // mean of its 41x41 neighbourhood minus 15, so flat areas go white and darker strokes go
        // black.
        Imgproc.adaptiveThreshold(grayImage, dst, 255.0,
                Imgproc.ADAPTIVE_THRESH_GAUSSIAN_C, Imgproc.THRESH_BINARY, 41,
                15);
        Mat mask = dst;

        // erode and close
        Mat eroded = new Mat();

        // At the default thickness of 1 the kernel is 1x1 and the erode and close below leave the
        // mask unchanged; larger values widen dark strokes.
        Mat element = Mat.ones(new org.opencv.core.Size(getTextThickness(), getTextThickness()), CvType.CV_8UC1);

        Imgproc.morphologyEx(mask, eroded, Imgproc.MORPH_ERODE, element);

        Imgproc.morphologyEx(eroded, eroded, Imgproc.MORPH_CLOSE, element);

        Mat thresh = new Mat();
        // Grey values above 180 become 255 and the rest 0, marking the bright regions.
        Imgproc.threshold(grayImage, thresh, 180.0, 255.0,
                Imgproc.THRESH_BINARY);

        // Otsu threshold on the bright regions, done in place
        Mat blur = thresh;
        Imgproc.threshold(thresh, blur, 0, 255, 0x00000008);

        Imgproc.GaussianBlur(thresh, blur,
                new org.opencv.core.Size(1, 1), 0, 0);
        Imgproc.threshold(thresh, blur, 0, 255, 0x00000008);

        // combine the bright regions with the cleaned-up text mask
        Core.bitwise_or(blur, eroded, eroded);
        // A pixel that is white in either mask is white in the result, so bright regions override
        // specks left in the text mask.
        filtered = ImageUtils.matToBitmap(eroded);

        return filtered;
    }

    protected Bitmap applyColorImage(boolean is_color) {

        int itr = 0;
        List<Mat> ycrcb_planes = new ArrayList<>(3);
        Core.split(image, ycrcb_planes);
        for (itr = 0; itr <= 3; itr++) {
            // Kernel size follows textThickness; erosion takes the minimum over the kernel,
            // darkening each plane, and at thickness 1 it has no effect.
            Mat element = Mat.ones(new org.opencv.core.Size(getTextThickness(), getTextThickness()), CvType.CV_8U);
            Imgproc.morphologyEx(ycrcb_planes.get(itr), ycrcb_planes.get(itr), Imgproc.MORPH_ERODE, element);
        }

        Mat merged = new Mat();
        Core.merge(ycrcb_planes, merged);

        // Each channel becomes 255 where it exceeds 100 and 0 elsewhere.
        Imgproc.threshold(merged, merged, 100, 255.0, Imgproc.THRESH_BINARY);

        // blend the thresholded mask with the original image
        Mat out = new Mat();
        int gamma = 0;
        // Output is 0.4*mask + 0.8*image, saturated: 255 in the mask with 200 in the image gives
        // 102+160, clamped to 255, while a masked-out channel keeps 0.8 of its value.
        Core.addWeighted(merged, 0.4, image, 0.80, gamma, out);

        if (is_color) {
            // value*2-150 with saturation, keeping the type: 100 becomes 50, 200 becomes 250 and
            // values under 75 become 0.
            out.convertTo(out, -1, 2.0, -150);
        }
        filtered = ImageUtils.matToBitmap(out);

        return filtered;
    }

    private Bitmap binaryBitmap(GrayU8 binary) {
        VisualizeImageData.binaryToBitmap(binary, false, filtered, null);
        return filtered;
    }

    private Planar<GrayU8> getPlanarFromBitmap() {
        // Conversion happens once per source; later filters reuse this planar until setBitmap
        // clears it.
        if (planar == null) {
            planar = ConvertBitmap.bitmapToPlanar(mBitmap, null, GrayU8.class, null);
        }
        return planar;
    }

    private Bitmap getBitmapFromBoof(Planar<GrayU8> gausssian) {
        ConvertBitmap.planarToBitmap(gausssian, filtered, null);
        return filtered;
    }

    private Bitmap rotateImage(float angle) {
        Matrix toleftRotate = new Matrix();
        toleftRotate.postRotate(angle);
        // Width and height swap for 90 or 270 degrees; the true flag enables filtering of the
        // rotated pixels.
        Bitmap rotateImage = Bitmap.createBitmap(filtered, 0, 0, filtered.getWidth(), filtered.getHeight(), toleftRotate, true);
        filtered = rotateImage;
        return rotateImage;

    }

    public void setCurrentFiler(int currentFiler) {
        this.currentFiler = currentFiler;
    }

    public void setTextThickness(int thickness) {
        // Values below 1 are ignored, and the previous thickness is kept.
        if (thickness >= 1) {
            this.textThickness = thickness;
        }
    }

    public int getTextThickness() {
        return textThickness;
    }

    public int getCurrentFiler() {
        return currentFiler;
    }

    public Bitmap getFiltered() {
        return filtered;
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public void setImage() {
        image = ImageUtils.bitmapToMat(mBitmap);
    }

    public void clearImage() {
        // After this call setConvertImage returns null until setBitmap supplies a new source.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        if (filtered != null && !filtered.isRecycled()) {
            filtered.recycle();
            filtered = null;
        }
        if (image != null) {
            image.release();
            image = null;
        }
    }

}
