package com.zoho.scanner.listeners;

import com.zoho.scanner.model.ImageBitmapModel;

/**
 * Reports a captured image, a preview image, or a failure message.
 */
public interface ZCameraCallback$CameraImageCallback {
    void onImageCaptured(ImageBitmapModel model);

    void onImageFailed(String errorMessage);

    void onPreviewImageCaptured(ImageBitmapModel model);
}
