/*
 * Nests the scanner's camera callback types in one interface. Only the image callback has methods:
 * a captured or preview frame arrives as an ImageBitmapModel, and a failure arrives as a message
 * string.
 */
package com.zoho.scanner.listeners;

import com.zoho.scanner.model.ImageBitmapModel;

public interface ZCameraCallback {

    /**
     * Marker interface declaring no methods.
     */
    interface BarcodeDataCallback {
    }

    /**
     * Reports a captured image, a preview image, or a failure message.
     */
    interface CameraImageCallback {
        void onImageCaptured(ImageBitmapModel model);

        void onImageFailed(String errorMessage);

        void onPreviewImageCaptured(ImageBitmapModel model);
    }

    /**
     * Marker interface declaring no methods.
     */
    interface CameraRawImageCallBack {
    }

    /**
     * Marker interface declaring no methods.
     */
    interface CameraxVideoCallBack {
    }
}
