// Stand-in for com.zoho.scanner.model.ImageBitmapModel of the maker's scanner SDK (served nowhere): a captured
// image, its cropped form and the detected crop points.
package com.zoho.scanner.model;

import android.graphics.Bitmap;

import java.util.List;

public class ImageBitmapModel {
    private Bitmap unCroppedBitmap;
    private Bitmap croppedBitmap;
    private List<?> pointList;
    private boolean cropped;

    public Bitmap getUnCroppedBitmap() { return unCroppedBitmap; }
    public void setUnCroppedBitmap(Bitmap bitmap) { unCroppedBitmap = bitmap; }
    public Bitmap getCroppedBitmap() { return croppedBitmap; }
    public void setCroppedBitmap(Bitmap bitmap) { croppedBitmap = bitmap; }
    public List<?> getPointList() { return pointList; }
    public void setPointList(List<?> points) { pointList = points; }
    public boolean isCropped() { return cropped; }
    public void setCropped(boolean cropped) { this.cropped = cropped; }
}
