/*
 * Crops document images off the main thread with two AsyncTask workers that report to an
 * ImageCroppedListener on the main thread. The automatic worker takes a bitmap or a file path,
 * decoding files with their EXIF rotation applied. It finds four corners on a downscaled copy,
 * scales them back up and perspective-crops the full-resolution image. The manual worker decodes a
 * file and either crops it with caller-supplied points and rotation or only rotates it. It may
 * then apply a segmentation filter and always writes a JPEG. Every public entry point builds a new
 * task, and any failure is logged and ends in imageCroppedFailed.
 */
package com.zoho.scanner.edgev2.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import androidx.exifinterface.media.ExifInterface;

import boofcv.android.ConvertBitmap;
import boofcv.factory.transform.pyramid.FactoryPyramid;
import boofcv.struct.image.GrayU8;
import boofcv.struct.image.ImageType;
import boofcv.struct.image.Planar;
import boofcv.struct.pyramid.ImagePyramid;

import com.zoho.scanner.edgev2.crop.CroppedImageInfo;
import com.zoho.scanner.edgev2.crop.ZImageCropProgressListener.ImageCroppedListener;
import com.zoho.scanner.edgev2.edge.DetectQuadrilateral;
import com.zoho.scanner.edgev2.filter.ImageSegmentation;
import com.zoho.scanner.utils.Log;

import georegression.struct.point.Point2D_F32;
import georegression.struct.point.Point2D_F64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EdgeDetector {
    /**
     * Automatic corner-detection task; one of the setInputValues overloads must run before it is
     * executed, because its fields are read in doInBackground.
     */
    private static class ImageCropper extends AsyncTask<Context, Void, CroppedImageInfo> {
        /**
         * Decided in doInBackground, not by the caller: true only for path input, and it controls
         * both EXIF decoding and writing the result to disk.
         */
        boolean needOutputInFilePath;
        String path, destPath;
        Bitmap bitmap;
        ImageCroppedListener imageCroppedListener;
        DetectQuadrilateral detectQuadrilateral = null;

        protected CroppedImageInfo doInBackground(Context... context) {
            try {
                CroppedImageInfo croppedImageInfo = new CroppedImageInfo();
                // A caller-supplied bitmap takes priority, so bitmap input is never saved to a
                // file and the result bitmap is returned to the listener instead.
                needOutputInFilePath = (bitmap == null) && (path != null);
                if (needOutputInFilePath) {
                    bitmap = getFileExifRotationDegree(path);
                }
                if (bitmap == null) {
                    return null;
                }
                // Corners are detected on a downscaled copy and mapped back to full resolution
                int scaleFactorWidth = bitmap.getWidth() / 400;
                // Integer division sets the downscale ratio, e.g. 3000x4000 gives 7 and 10, so
                // scaleFactor is 10; any image under 800 px on its larger side gives 0 or 1, and
                // the max clamps 0 up to 1.
                int scaleFactorHeight = bitmap.getHeight() / 400;
                int scaleFactor = Math.max(1, scaleFactorWidth > scaleFactorHeight ? scaleFactorWidth : scaleFactorHeight);

                Planar<GrayU8> input = ConvertBitmap.bitmapToPlanar(bitmap, null, GrayU8.class, null);
                // One-level pyramid whose only layer is the input reduced by scaleFactor, so layer
                // 0 below is the small copy used for detection.
                ImagePyramid<Planar<GrayU8>> pyramid = FactoryPyramid.discreteGaussian(new int[]{scaleFactor}, -1, 2, true, ImageType.pl(3, GrayU8.class));
                pyramid.process(input);
                Planar<GrayU8> reduced = pyramid.getLayer(0);
                // The detector takes a Bitmap, so the reduced planar image is converted back
                // before corner search.
                Bitmap originalBitmap = Bitmap.createBitmap(reduced.width, reduced.height, Bitmap.Config.ARGB_8888);
                ConvertBitmap.planarToBitmap(reduced, originalBitmap, null);

                // Corners come back in reduced-image coordinates; null means no quadrilateral was
                // found.
                List<Point2D_F32> imageCornerPoints = getDetectorObject().getImageCorners(originalBitmap, originalBitmap.getWidth(), originalBitmap.getHeight());
                if (imageCornerPoints != null) {

                    List<Point2D_F64> imageCornerPoints_F64 = new ArrayList<Point2D_F64>();
                    // Scaling by the same factor maps each corner to full resolution, e.g. (120,
                    // 80) at factor 10 becomes (1200, 800); the four points keep the detector's
                    // order.
                    imageCornerPoints_F64.add(new Point2D_F64(imageCornerPoints.get(0).x * scaleFactor, imageCornerPoints.get(0).y * scaleFactor));
                    imageCornerPoints_F64.add(new Point2D_F64(imageCornerPoints.get(1).x * scaleFactor, imageCornerPoints.get(1).y * scaleFactor));
                    imageCornerPoints_F64.add(new Point2D_F64(imageCornerPoints.get(2).x * scaleFactor, imageCornerPoints.get(2).y * scaleFactor));
                    imageCornerPoints_F64.add(new Point2D_F64(imageCornerPoints.get(3).x * scaleFactor, imageCornerPoints.get(3).y * scaleFactor));
                    // Safe to drop the bitmap here because its pixels were already copied into
                    // input, which the crop below uses.
                    bitmap.recycle();

                    // The crop runs on the full-resolution planar input, not on the reduced copy.
                    croppedImageInfo.setBitmap(getDetectorObject().cropPerspectiveTransform(input, imageCornerPoints_F64));
                    croppedImageInfo.setCropped(true);
                    croppedImageInfo.setCropPoints(imageCornerPoints_F64);
                } else {
                    // With no corners the whole uncropped bitmap is returned and the cropped flag
                    // and crop points are not set.
                    croppedImageInfo.setBitmap(bitmap);
                }
                if (needOutputInFilePath) {
                    FileOutputStream out = null;
                    try {
                        // Without a destination the source file is overwritten with the cropped
                        // result.
                        out = destPath != null ? new FileOutputStream(destPath) : new FileOutputStream(path);
                        croppedImageInfo.setSavedPath((destPath != null) ? destPath : path);

                        // Quality 100 is the maximum JPEG quality setting.
                        croppedImageInfo.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, out);
                    } catch (Exception e) {
                        Log.w("EdgeDetector", e.getMessage());
                        return null;
                    } finally {
                        try {
                            // This runs on success and failure alike, so file-path callers never
                            // receive a bitmap, only the saved path and crop points.
                            if (croppedImageInfo.getBitmap() != null) {
                                croppedImageInfo.getBitmap().recycle();
                                croppedImageInfo.setBitmap(null);
                            }
                            if (out != null) {
                                out.flush();
                                out.close();
                            }
                        } catch (Exception e) {
                            Log.w("EdgeDetector", e.getMessage());
                            // A failure while flushing or closing replaces the result with null,
                            // so the listener gets imageCroppedFailed even after the JPEG was
                            // written.
                            return null;
                        }
                    }
                }
                return croppedImageInfo;
            } catch (Exception e) {
                Log.w("EdgeDetector", e.getMessage());
                return null;
            }
        }

        /**
         * Decodes the file upright: only the 90, 180 and 270 degree EXIF orientations are rotated;
         * any other tag, or an IOException reading EXIF, falls through to a plain decode.
         */
        Bitmap getFileExifRotationDegree(String path) {
            Bitmap imageBitmap = null;
            try {
                ExifInterface exif = new ExifInterface(path);
                int exifRotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                if (exifRotation == ExifInterface.ORIENTATION_ROTATE_180) {
                    imageBitmap = getCameraRotateBitmap(BitmapFactory.decodeFile(path), 180);
                } else if (exifRotation == ExifInterface.ORIENTATION_ROTATE_90) {
                    imageBitmap = getCameraRotateBitmap(BitmapFactory.decodeFile(path), 90);
                } else if (exifRotation == ExifInterface.ORIENTATION_ROTATE_270) {
                    imageBitmap = getCameraRotateBitmap(BitmapFactory.decodeFile(path), 270);
                }
            } catch (IOException e) {
                Log.w("EdgeDetector", e.getMessage());
            }
            return imageBitmap != null ? imageBitmap : BitmapFactory.decodeFile(path);
        }

        /**
         * Lazily creates one DetectQuadrilateral that this task reuses for both corner detection
         * and the perspective crop.
         */
        private DetectQuadrilateral getDetectorObject() {
            if (detectQuadrilateral == null) {
                detectQuadrilateral = new DetectQuadrilateral();
            }
            return detectQuadrilateral;
        }

        private Bitmap getCameraRotateBitmap(Bitmap source, int angle) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            // Builds a new bitmap rotated by angle with filtering enabled, so non-right angles
            // would still interpolate smoothly.
            return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }

        @Override
        protected void onPostExecute(CroppedImageInfo bmp) {
            super.onPostExecute(bmp);
            if(bmp != null) {
                imageCroppedListener.imageCroppedSuccess(bmp);
            } else {
                imageCroppedListener.imageCroppedFailed();
            }

        }

        /**
         * Bitmap mode: path stays null, so the result is kept in memory rather than written.
         */
        void setInputValues(Bitmap bitmap, ImageCroppedListener imageCroppedListener) {
            this.bitmap = bitmap;
            this.imageCroppedListener = imageCroppedListener;
        }

        void setInputValues(String path, ImageCroppedListener imageCroppedListener) {
            this.path = path;
            this.imageCroppedListener = imageCroppedListener;
        }

        /**
         * File mode with an explicit output path; a null destPath falls back to overwriting path.
         */
        void setInputValues(String path, String destPath, ImageCroppedListener imageCroppedListener) {
            this.path = path;
            this.destPath = destPath;
            this.imageCroppedListener = imageCroppedListener;
        }
    }

    /**
     * Manual crop task that always decodes from path and always writes its result to a file.
     */
    private static class ManualCropper extends AsyncTask<Context, Void, CroppedImageInfo> {

        String path, des;
        int rotationDegree = 0;
        int filterType = 0;
        /**
         * Raw list handed straight to cropPerspectiveTransform together with the rotation; null
         * selects the rotate-only branch.
         */
        List fourPoints;
        ImageCroppedListener imageCroppedListener;
        /**
         * Defaults to 1 and is only changed by the startManualCropFromPath overload that takes it,
         * by direct assignment.
         */
        int text_thickness = 1;

        protected CroppedImageInfo doInBackground(Context... context) {
            try {
                CroppedImageInfo croppedImageInfo = new CroppedImageInfo();
                Bitmap bitmap;

                bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null) {
                    return null;
                }
                Planar<GrayU8> input = ConvertBitmap.bitmapToPlanar(bitmap, null, GrayU8.class, null);
                DetectQuadrilateral detectQuadrilateral = new DetectQuadrilateral();
                // With points, cropping and rotation happen in one call; without points, rotation
                // is applied only when it is non-zero before converting back to a bitmap.
                if (fourPoints != null) {
                    // Recycled before either branch because both continue from the planar copy in
                    // input.
                    bitmap.recycle();
                    bitmap = detectQuadrilateral.cropPerspectiveTransform(input, fourPoints, rotationDegree);
                    croppedImageInfo.setBitmap(bitmap);
                    croppedImageInfo.setCropped(true);
                    croppedImageInfo.setCropPoints(fourPoints);
                } else {
                    bitmap.recycle();
                    if (rotationDegree != 0) {
                        input = detectQuadrilateral.rotateImage(input, rotationDegree);
                    }
                    bitmap = detectQuadrilateral.planarToBitmap(input);
                    croppedImageInfo.setBitmap(bitmap);
                }

                // Only filter types above 1 run segmentation; 0 and 1 keep the cropped image as
                // is.
                if (filterType > 1) {
                    ImageSegmentation imageSegmentation = new ImageSegmentation();
                    imageSegmentation.setBitmap(croppedImageInfo.getBitmap());
                    // Text thickness must be set before setConvertImage, which produces the
                    // filtered bitmap.
                    imageSegmentation.setTextThickness(text_thickness);
                    bitmap = imageSegmentation.setConvertImage(filterType);
                    croppedImageInfo.setBitmap(bitmap);
                }

                FileOutputStream out = null;
                try {
                    out = des != null ? new FileOutputStream(des) : new FileOutputStream(path);
                    croppedImageInfo.setSavedPath((des != null) ? des : path);
                    croppedImageInfo.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, out);
                    // The rotation is recorded only once compression has not thrown.
                    croppedImageInfo.setRotatedDegree(rotationDegree);
                } catch (Exception e) {
                    Log.w("EdgeDetector File IO", e.getMessage());
                    return null;
                } finally {
                    try {
                        // As in the automatic task, the bitmap is always released, so callers read
                        // the result from the saved file.
                        if (croppedImageInfo.getBitmap() != null) {
                            croppedImageInfo.getBitmap().recycle();
                            croppedImageInfo.setBitmap(null);
                        }
                        if (out != null) {
                            out.flush();
                            out.close();
                        }
                    } catch (Exception e) {
                        Log.w("EdgeDetector", e.getMessage());
                        return null;
                    }
                }
                return croppedImageInfo;
            } catch (Exception e) {
                Log.w("EdgeDetector", e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(CroppedImageInfo bmp) {
            super.onPostExecute(bmp);
            if(bmp != null) {
                imageCroppedListener.imageCroppedSuccess(bmp);
            }else
                imageCroppedListener.imageCroppedFailed();
        }

        void setInputValues(String path, String des, int filterType, int rotationDegree, List fourPoints, ImageCroppedListener imageCroppedListener) {
            this.path = path;
            this.des = des;
            this.fourPoints = fourPoints;
            this.rotationDegree = rotationDegree;
            this.imageCroppedListener = imageCroppedListener;
            this.filterType = filterType;
        }
    }

    /**
     * Holds the most recent automatic task; each start call replaces it.
     */
    private ImageCropper imageCropper = null;

    public void startCropFromBitmap(Context context, Bitmap bitmap, ImageCroppedListener imageCroppedListener) {
        imageCropper = new ImageCropper();
        imageCropper.setInputValues(bitmap, imageCroppedListener);
        // The thread-pool executor lets bitmap crops run in parallel, whereas the file-path
        // variants use execute(), which runs tasks one after another.
        imageCropper.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context);
    }

    public void startCropFromFilePath(Context context, String path, ImageCroppedListener imageCroppedListener) {
        imageCropper = new ImageCropper();
        imageCropper.setInputValues(path, imageCroppedListener);
        imageCropper.execute(context);
    }

    public void startCropFromFilePath(Context context, String sourceImagePath, String destinationImagePath, ImageCroppedListener imageCroppedListener) {
        imageCropper = new ImageCropper();
        imageCropper.setInputValues(sourceImagePath, destinationImagePath, imageCroppedListener);
        imageCropper.execute(context);
    }

    public void startManualCropFromPath(Context context, int filter_type, String path, String destinationImagePath,
                                        int rotationDegree, List<Point2D_F64> fourPoints, int text_thickness, ImageCroppedListener imageCroppedListener) {

        // The file check happens on the caller's thread, so a missing file reports failure
        // synchronously before any task is created.
        File check = new File(path);
        if (check.exists()) {
            ManualCropper cropImage = new ManualCropper();
            cropImage.setInputValues(path, destinationImagePath, filter_type, rotationDegree, fourPoints, imageCroppedListener);
            cropImage.text_thickness = text_thickness;
            cropImage.execute(context);
        } else {
            imageCroppedListener.imageCroppedFailed();
        }
    }

    /**
     * Same as the overload above, but text thickness stays at its default of 1.
     */
    public void startManualCropFromPath(Context context, int filter_type, String path, String destinationImagePath,
                                        int rotationDegree, List<Point2D_F64> fourPoints, ImageCroppedListener imageCroppedListener) {

        File check = new File(path);
        if (check.exists()) {
            ManualCropper cropImage = new ManualCropper();
            cropImage.setInputValues(path, destinationImagePath, filter_type, rotationDegree, fourPoints, imageCroppedListener);
            cropImage.execute(context);
        } else {
            imageCroppedListener.imageCroppedFailed();
        }
    }
}
