/*
 * Carries one object to be recognized together with per-request settings: an optional context, an
 * image id defaulting to 0, a rotation in degrees defaulting to 0, a preview-animation flag and a
 * scan mode. Only the object is fixed at construction; the rest are set afterwards through
 * setters.
 */
package com.zoho.scanner.zocr;

import android.content.Context;

import java.io.Serializable;

public class RecognitionIntent<T> implements Serializable {
    private Context context;
    /**
     * Final, so the object to recognize cannot be replaced after construction.
     */
    private final T objectToRecognize;
    private boolean needPreviewAnimation;
    private Long imageID = 0L;
    private int cameraTwoDegree = 0;
    private int scanMode;

    public RecognitionIntent(T objectToRecognize) {
        this.objectToRecognize = objectToRecognize;
    }

    public int getCameraTwoDegree() {
        return cameraTwoDegree;
    }

    public Context getContext() {
        return context;
    }

    public Long getImageID() {
        return imageID;
    }

    public T getObjectToRecognize() {
        return objectToRecognize;
    }

    public boolean isNeedPreviewAnimation() {
        return needPreviewAnimation;
    }

    public void setCameraTwoDegree(int cameraTwoDegree) {
        this.cameraTwoDegree = cameraTwoDegree;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setImageID(Long imageID) {
        this.imageID = imageID;
    }

    public void setNeedPreviewAnimation(boolean needPreviewAnimation) {
        this.needPreviewAnimation = needPreviewAnimation;
    }

    public void setScanMode(int scanMode) {
        this.scanMode = scanMode;
    }
}
