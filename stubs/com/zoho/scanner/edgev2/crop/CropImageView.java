// Stand-in for com.zoho.scanner.edgev2.crop.CropImageView of the maker's scanner SDK (served nowhere): the image
// view under ZCropper. It shows a RotateBitmap fitted and centred in the view (rotation included in the image
// matrix), draws the HighlightView crop overlay over it, keeps the overlay's matrix in step with the image matrix,
// and turns touches into overlay hits and motions (in image coordinates).
package com.zoho.scanner.edgev2.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    /** Rotation status: nothing is pending. */
    public static final int doNothing = 0;
    /** Rotation status: the bitmap's rotation changed, so the image is centred again once the overlay is added. */
    public static final int rotateChanged = 1;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDisplayMatrix = new Matrix();
    private final RotateBitmap mBitmapDisplayed = new RotateBitmap(null);
    private Runnable mOnLayoutRunnable;
    private CanvasListener mCanvasListener;
    private int mRotateStatus = doNothing;

    HighlightView mHighlightView;
    private int mMotionEdge = CroppingTrapezoid.GROW_NONE;
    private float mLastX, mLastY;

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    public void setmRotateStatus(int rotateStatus) {
        mRotateStatus = rotateStatus;
    }

    /**
     * Shows the bitmap with its rotation, fitted to the view. With resetSupp the extra translation made by
     * centring is dropped too. Before the first layout the call waits for onLayout.
     */
    public void setImageRotateBitmapResetBase(final RotateBitmap bitmap, final boolean resetSupp) {
        if (getWidth() <= 0) {
            mOnLayoutRunnable = new Runnable() {
                @Override
                public void run() {
                    setImageRotateBitmapResetBase(bitmap, resetSupp);
                }
            };
            return;
        }
        if (bitmap != null && bitmap.getBitmap() != null) {
            if (mBitmapDisplayed.getBitmap() != null && mBitmapDisplayed.getRotation() != bitmap.getRotation()) {
                mRotateStatus = rotateChanged;
            }
            getProperBaseMatrix(bitmap, mBaseMatrix);
            mBitmapDisplayed.setBitmap(bitmap.getBitmap());
            mBitmapDisplayed.setRotation(bitmap.getRotation());
            super.setImageBitmap(bitmap.getBitmap());
        } else {
            mBaseMatrix.reset();
            mBitmapDisplayed.setBitmap(null);
            mBitmapDisplayed.setRotation(0);
            super.setImageBitmap(null);
        }
        if (resetSupp) {
            mSuppMatrix.reset();
        }
        updateImageMatrix();
    }

    /** Shows the overlay on the image. */
    public void add(HighlightView hv) {
        mHighlightView = hv;
        hv.mMatrix.set(getScreenMatrix());
        if (mRotateStatus != doNothing) {
            mRotateStatus = doNothing;
            center(true, true);
        }
        invalidate();
    }

    /**
     * Takes the overlay off the canvas and tells the listener once the view (laid out) can draw the bare
     * image, e.g. into its drawing cache; the listener then puts the overlay back with add(hv).
     */
    public void add(HighlightView hv, CanvasListener listener) {
        mHighlightView = null;
        hv.mMatrix.set(getScreenMatrix());
        mCanvasListener = listener;
        invalidate();
        postCanvasCleared();
    }

    private void postCanvasCleared() {
        if (mCanvasListener == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                CanvasListener listener = mCanvasListener;
                mCanvasListener = null;
                if (listener != null) {
                    listener.clearCanvasCallback();
                }
            }
        });
    }

    /** Moves the image so that it is centred in the view along the axes asked for. */
    public void center(boolean horizontal, boolean vertical) {
        if (mBitmapDisplayed.getBitmap() == null) {
            return;
        }
        RectF rect = new RectF(0, 0, mBitmapDisplayed.getBitmap().getWidth(), mBitmapDisplayed.getBitmap().getHeight());
        getImageViewMatrix().mapRect(rect);
        float deltaX = 0, deltaY = 0;
        if (vertical) {
            int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            if (rect.height() < viewHeight) {
                deltaY = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
        }
        if (horizontal) {
            int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            if (rect.width() < viewWidth) {
                deltaX = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }
        mSuppMatrix.postTranslate(deltaX, deltaY);
        updateImageMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Runnable r = mOnLayoutRunnable;
        if (r != null) {
            mOnLayoutRunnable = null;
            r.run();
        } else if (changed && mBitmapDisplayed.getBitmap() != null) {
            getProperBaseMatrix(mBitmapDisplayed, mBaseMatrix);
            updateImageMatrix();
        }
        postCanvasCleared();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mHighlightView != null) {
            // The magnifier is drawn only while a corner is dragged.
            boolean isAttrChanged = mMotionEdge == CroppingTrapezoid.GROW_NONE || mMotionEdge == CroppingTrapezoid.MOVE;
            mHighlightView.draw(canvas, isAttrChanged);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        HighlightView hv = mHighlightView;
        if (hv == null || hv.isDisableTouch()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] p = toImagePoint(event.getX(), event.getY());
                int edge = hv.getHit(p[0], p[1], getScale());
                if (edge != CroppingTrapezoid.GROW_NONE) {
                    mMotionEdge = edge;
                    mLastX = event.getX();
                    mLastY = event.getY();
                    hv.setMode(edge == CroppingTrapezoid.MOVE ? HighlightView.ModifyMode.Move : HighlightView.ModifyMode.Grow);
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_MOVE:
                if (mMotionEdge != CroppingTrapezoid.GROW_NONE) {
                    float[] from = toImagePoint(mLastX, mLastY);
                    float[] to = toImagePoint(event.getX(), event.getY());
                    hv.handleMotion(mMotionEdge, to[0] - from[0], to[1] - from[1]);
                    mLastX = event.getX();
                    mLastY = event.getY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mMotionEdge != CroppingTrapezoid.GROW_NONE) {
                    mMotionEdge = CroppingTrapezoid.GROW_NONE;
                    hv.setMode(HighlightView.ModifyMode.None);
                    invalidate();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /** Screen units per image unit of the current image matrix (rotation left out). */
    protected float getScale() {
        float[] values = new float[9];
        getImageViewMatrix().getValues(values);
        float scale = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
        return scale > 0 ? scale : 1f;
    }

    private float[] toImagePoint(float x, float y) {
        Matrix inverse = new Matrix();
        getScreenMatrix().invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p;
    }

    private Matrix getImageViewMatrix() {
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mSuppMatrix);
        return mDisplayMatrix;
    }

    /** The image matrix as seen on the view's canvas (the image view draws its image inside the padding). */
    private Matrix getScreenMatrix() {
        Matrix matrix = new Matrix(getImageViewMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        return matrix;
    }

    private void updateImageMatrix() {
        setImageMatrix(getImageViewMatrix());
        if (mHighlightView != null) {
            mHighlightView.mMatrix.set(getScreenMatrix());
            mHighlightView.invalidate();
        }
    }

    /** Rotates the bitmap about its centre, then scales it to fit the view and centres it. */
    private void getProperBaseMatrix(RotateBitmap bitmap, Matrix matrix) {
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float w = bitmap.getBitmapWidth();
        float h = bitmap.getBitmapHeight();
        matrix.reset();
        if (w <= 0 || h <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float scale = Math.min(viewWidth / w, viewHeight / h);
        matrix.postConcat(bitmap.getRotateMatrix());
        matrix.postScale(scale, scale);
        matrix.postTranslate((viewWidth - w * scale) / 2F, (viewHeight - h * scale) / 2F);
    }
}
