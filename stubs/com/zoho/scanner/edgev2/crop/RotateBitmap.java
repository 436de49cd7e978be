// Stand-in for com.zoho.scanner.edgev2.crop.RotateBitmap of the maker's scanner SDK (served nowhere): a bitmap
// with a rotation in degrees, and the matrix that draws it rotated.
package com.zoho.scanner.edgev2.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotateBitmap {
    private Bitmap bitmap;
    private int rotation;

    public RotateBitmap(Bitmap bitmap) { this(bitmap, 0); }

    public RotateBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        this.rotation = rotation % 360;
    }

    public Bitmap getBitmap() { return bitmap; }
    public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
    public int getRotation() { return rotation; }
    public void setRotation(int rotation) { this.rotation = rotation; }

    public boolean isOrientationChanged() { return (rotation / 90) % 2 != 0; }

    public Matrix getRotateMatrix() {
        Matrix matrix = new Matrix();
        if (bitmap != null && rotation != 0) {
            int cx = bitmap.getWidth() / 2;
            int cy = bitmap.getHeight() / 2;
            matrix.preTranslate(-cx, -cy);
            matrix.postRotate(rotation);
            matrix.postTranslate(getBitmapWidth() / 2f, getBitmapHeight() / 2f);
        }
        return matrix;
    }

    /** Width after rotation. */
    public int getBitmapWidth() {
        if (bitmap == null) return 0;
        return isOrientationChanged() ? bitmap.getHeight() : bitmap.getWidth();
    }

    /** Height after rotation. */
    public int getBitmapHeight() {
        if (bitmap == null) return 0;
        return isOrientationChanged() ? bitmap.getWidth() : bitmap.getHeight();
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
