// Stand-in for com.zoho.scanner.edgev2.utils.ImageUtils of the maker's scanner SDK (served nowhere): Bitmap <-> OpenCV Mat.
package com.zoho.scanner.edgev2.utils;

import android.graphics.Bitmap;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

public final class ImageUtils {
    private ImageUtils() {}

    public static Mat bitmapToMat(Bitmap bitmap) {
        Mat mat = new Mat();
        Utils.bitmapToMat(bitmap, mat);
        return mat;
    }

    public static Bitmap matToBitmap(Mat mat) {
        Bitmap bitmap = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(mat, bitmap);
        return bitmap;
    }
}
