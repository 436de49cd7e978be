/*
 * Groups the camera listener types under one outer interface; only the frame trigger carries a
 * callback, OnFrameTrigger, which takes no arguments.
 */
package com.zoho.scanner.listeners;

public interface CameraListener {

    /**
     * Callback fired when the camera triggers a frame automatically.
     */
    interface CameraAutoFrameTrigger {
        void OnFrameTrigger();
    }

    /**
     * Marker interface declaring no methods.
     */
    interface CameraFlashListener {
    }

    /**
     * Marker interface declaring no methods.
     */
    interface PictureSizeListener {
    }
}
