// Stand-in for com.zoho.scanner.edgev2.crop.CroppingTrapezoid of the maker's scanner SDK (served nowhere): the
// four crop corners over an image, in image (bitmap) coordinates, kept inside the image rect. It maps them to the
// screen through the view matrix, hit-tests corners and side mid-points, and moves a corner, a side or the whole shape.
// Corners come in the order ZCropper sorts them (top-left, bottom-left, bottom-right, top-right); side i joins
// corner i and corner i + 1 and carries one of the flags 8, 4, 16, 2, a corner carries the flags of its two sides
// (corner 0 is 2|8, corner 1 is 8|4, corner 2 is 4|16, corner 3 is 16|2), and 32 moves the whole trapezoid.
package com.zoho.scanner.edgev2.crop;

import android.graphics.Matrix;
import android.graphics.Rect;

import georegression.struct.point.Point2D_F32;

import java.util.ArrayList;
import java.util.List;

class CroppingTrapezoid {
    static final int GROW_NONE = 0;
    static final int MOVE = 32;
    private static final int[] SIDE_FLAGS = {8, 4, 16, 2};

    /** x,y pairs of the four corners in image coordinates. */
    private final float[] mPoints = new float[8];
    private final Rect mImageRect;
    /** Smallest distance two corners may come to each other, so they stay apart to be picked. */
    private final float mMinDistance;
    private int mCurrentEdge = GROW_NONE;

    CroppingTrapezoid(List points, Rect imageRect, float hysteresis) {
        for (int i = 0; i < 4; i++) {
            Point2D_F32 point = (Point2D_F32) points.get(i);
            mPoints[2 * i] = point.x;
            mPoints[2 * i + 1] = point.y;
        }
        mImageRect = new Rect(imageRect);
        mMinDistance = hysteresis;
    }

    private static int cornerFlags(int corner) {
        return SIDE_FLAGS[(corner + 3) % 4] | SIDE_FLAGS[corner];
    }

    /** The rect, in screen coordinates, that holds the four corners. */
    Rect getBoundingRect(Matrix matrix) {
        float[] pts = getScreenPoints(matrix);
        float left = pts[0], right = pts[0], top = pts[1], bottom = pts[1];
        for (int i = 2; i < 8; i += 2) {
            left = Math.min(left, pts[i]);
            right = Math.max(right, pts[i]);
            top = Math.min(top, pts[i + 1]);
            bottom = Math.max(bottom, pts[i + 1]);
        }
        return new Rect((int) Math.floor(left), (int) Math.floor(top), (int) Math.ceil(right), (int) Math.ceil(bottom));
    }

    /** The four corners as x,y pairs in screen coordinates. */
    float[] getScreenPoints(Matrix matrix) {
        float[] pts = mPoints.clone();
        matrix.mapPoints(pts);
        return pts;
    }

    /**
     * Which part a touch at (x, y), in image coordinates, picks: a corner within hysteresis, else a side's
     * mid-point within centerHysteresis, else the inside of the trapezoid (MOVE), else GROW_NONE. Nothing is
     * picked while the points are not movable.
     */
    int getHit(float x, float y, float hysteresis, float centerHysteresis, boolean isMovable) {
        int hit = GROW_NONE;
        if (isMovable) {
            float best = Float.MAX_VALUE;
            for (int i = 0; i < 4; i++) {
                float d = distance(x, y, mPoints[2 * i], mPoints[2 * i + 1]);
                if (d <= hysteresis && d < best) {
                    best = d;
                    hit = cornerFlags(i);
                }
            }
            if (hit == GROW_NONE) {
                for (int i = 0; i < 4; i++) {
                    int j = (i + 1) % 4;
                    float d = distance(x, y, (mPoints[2 * i] + mPoints[2 * j]) / 2, (mPoints[2 * i + 1] + mPoints[2 * j + 1]) / 2);
                    if (d <= centerHysteresis && d < best) {
                        best = d;
                        hit = SIDE_FLAGS[i];
                    }
                }
            }
            if (hit == GROW_NONE && contains(x, y)) {
                hit = MOVE;
            }
        }
        mCurrentEdge = hit;
        return hit;
    }

    /** Moves the whole trapezoid by (dx, dy) image units, as far as the image rect lets it. */
    void moveBy(float dx, float dy) {
        dx = clampDelta(dx, 0, mImageRect.left, mImageRect.right, 0, 1, 2, 3);
        dy = clampDelta(dy, 1, mImageRect.top, mImageRect.bottom, 0, 1, 2, 3);
        for (int i = 0; i < 4; i++) {
            mPoints[2 * i] += dx;
            mPoints[2 * i + 1] += dy;
        }
        mCurrentEdge = MOVE;
    }

    /** Moves the corner or the side that the edge flags name by (dx, dy) image units. */
    void growBy(int edges, float dx, float dy) {
        mCurrentEdge = edges;
        for (int i = 0; i < 4; i++) {
            if (edges == cornerFlags(i)) {
                float x = clamp(mPoints[2 * i] + dx, mImageRect.left, mImageRect.right);
                float y = clamp(mPoints[2 * i + 1] + dy, mImageRect.top, mImageRect.bottom);
                if (keepsApart(i, x, y, -1, 0, 0)) {
                    mPoints[2 * i] = x;
                    mPoints[2 * i + 1] = y;
                }
                return;
            }
        }
        for (int i = 0; i < 4; i++) {
            if (edges == SIDE_FLAGS[i]) {
                int j = (i + 1) % 4;
                dx = clampDelta(dx, 0, mImageRect.left, mImageRect.right, i, j);
                dy = clampDelta(dy, 1, mImageRect.top, mImageRect.bottom, i, j);
                float xi = mPoints[2 * i] + dx, yi = mPoints[2 * i + 1] + dy;
                float xj = mPoints[2 * j] + dx, yj = mPoints[2 * j + 1] + dy;
                if (keepsApart(i, xi, yi, j, xj, yj)) {
                    mPoints[2 * i] = xi;
                    mPoints[2 * i + 1] = yi;
                    mPoints[2 * j] = xj;
                    mPoints[2 * j + 1] = yj;
                }
                return;
            }
        }
    }

    /**
     * The four corners in image coordinates, clockwise from top-left (top-left, top-right, bottom-right,
     * bottom-left): the order ZCropper's crop hands to RemovePerspectiveDistortion and the app compares with
     * the uncropped image's corners.
     */
    List<Point2D_F32> getOriginPoints() {
        List<Point2D_F32> points = new ArrayList<>(4);
        for (int i : new int[] {0, 3, 2, 1}) {
            points.add(new Point2D_F32(mPoints[2 * i], mPoints[2 * i + 1]));
        }
        return points;
    }

    /** The edge flags of the part last picked or moved. */
    int getCurrentEdgePosition() {
        return mCurrentEdge;
    }

    private boolean keepsApart(int a, float ax, float ay, int b, float bx, float by) {
        for (int k = 0; k < 4; k++) {
            if (k == a || k == b) continue;
            if (comesTooClose(a, ax, ay, k)) return false;
            if (b >= 0 && comesTooClose(b, bx, by, k)) return false;
        }
        return true;
    }

    /** Whether corner c, moved to (x, y), comes nearer than the smallest distance to corner k (and nearer than before). */
    private boolean comesTooClose(int c, float x, float y, int k) {
        float kx = mPoints[2 * k], ky = mPoints[2 * k + 1];
        float d = distance(x, y, kx, ky);
        return d < mMinDistance && d < distance(mPoints[2 * c], mPoints[2 * c + 1], kx, ky);
    }

    private float clampDelta(float delta, int axis, float min, float max, int... corners) {
        for (int c : corners) {
            float v = mPoints[2 * c + axis];
            if (v + delta < min) delta = min - v;
            if (v + delta > max) delta = max - v;
        }
        return delta;
    }

    private boolean contains(float x, float y) {
        boolean inside = false;
        for (int i = 0, j = 3; i < 4; j = i++) {
            float xi = mPoints[2 * i], yi = mPoints[2 * i + 1], xj = mPoints[2 * j], yj = mPoints[2 * j + 1];
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }
}
