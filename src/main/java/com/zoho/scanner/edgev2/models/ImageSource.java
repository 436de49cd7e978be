/*
 * Plain data holder with public mutable fields and no methods. Its numeric fields start at zero,
 * and the point lists, grey images and bounds stay null until a caller assigns them.
 */
package com.zoho.scanner.edgev2.models;

import boofcv.struct.image.GrayU8;

import com.zoho.scanner.model.PolygonBounds;

import java.util.List;
import georegression.struct.point.Point2D_F64;

public class ImageSource {
    public List<Point2D_F64> viewCornerPoints, cropCornerPoints;
    public GrayU8 standardGray, resizedGray;

    public int orientation = 0;
    public int horizontalLength = 0, verticalLength = 0;
    public float area = 0;
    public boolean isPerfect;
    public float resizeViewRatio;
    public float cameraViewRatio;
    public float cropScaleRatio;
    public PolygonBounds polygonBounds;
}
