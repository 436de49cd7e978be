// Stand-in for com.zoho.scanner.edgev2.crop.CroppedImageInfo of the maker's scanner SDK (served nowhere): the
// result of a crop (bitmap, saved file, crop points, rotation).
package com.zoho.scanner.edgev2.crop;

import android.graphics.Bitmap;

import georegression.struct.point.Point2D_F64;

import java.util.List;

public class CroppedImageInfo {
    private Bitmap bitmap;
    private String savedPath;
    private List<Point2D_F64> cropPoints;
    private int rotatedDegree;
    private boolean cropped;

    public Bitmap getBitmap() { return bitmap; }
    public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
    public String getSavedPath() { return savedPath; }
    public void setSavedPath(String savedPath) { this.savedPath = savedPath; }
    public List<Point2D_F64> getCropPoints() { return cropPoints; }
    public void setCropPoints(List<Point2D_F64> cropPoints) { this.cropPoints = cropPoints; }
    public int getRotatedDegree() { return rotatedDegree; }
    public void setRotatedDegree(int rotatedDegree) { this.rotatedDegree = rotatedDegree; }
    public boolean isCropped() { return cropped; }
    public void setCropped(boolean cropped) { this.cropped = cropped; }
}
