/*
 * Declares the hooks a frame consumer implements. They cover preview callbacks for three camera
 * view types and raw preview frames with their Camera. They also cover an edge-data callback that
 * takes a weak reference to the view and a snapped flag, a crop-point lookup returning an
 * ImageBitmapModel, and timer cancellation.
 */
package com.zoho.scanner.listeners;

import android.graphics.Bitmap;
import android.hardware.Camera;

import com.zoho.scanner.camera.ZCameraView;
import com.zoho.scanner.cameratwo.ZCameraTwoView;
import com.zoho.scanner.model.ImageBitmapModel;
import com.zoho.scanner.xcamera.CameraXManager;
import com.zoho.scanner.zocr.RecognitionIntent;

import java.lang.ref.WeakReference;

public interface FrameCallback {
    void getCameraOnePreviewCallback(ZCameraView byteArrayCallBackInterface);

    void getCameraTwoPreviewCallback(ZCameraTwoView byteArrayCallbackView);

    void onPreviewCameraXFrame(CameraXManager byteArrayCallCamera);

    void getEdgeDataCallback(RecognitionIntent recognitionIntent, WeakReference cameraViewWeakReference, boolean isSnapped);

    ImageBitmapModel getCameraCropPoints(Long picId, int imageQuality, Bitmap bitmap);

    void onPreviewFrame(byte[] data, Camera camera, ZCameraView byteArrayCallBackInterface);

    void onPreviewFrame(ZCameraTwoView data);

    void cancellingTimer();
}
