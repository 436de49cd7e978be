// Stand-in for com.zoho.scanner.xcamera.CameraXManager (CameraX view) of the maker's scanner SDK (served
// nowhere); see CameraStandInView: no sensor, the capture hands over an image; video records nothing.
package com.zoho.scanner.xcamera;

import android.content.Context;

import com.zoho.scanner.camera.CameraStandInView;
import com.zoho.scanner.listeners.ZCameraCallback;

public class CameraXManager extends CameraStandInView {
    private final boolean videoMode;
    private ZCameraCallback.CameraxVideoCallBack videoCallBack;

    public CameraXManager(Context context, Boolean videoMode) {
        super(context);
        this.videoMode = Boolean.TRUE.equals(videoMode);
    }

    public boolean isVideoMode() { return videoMode; }
    public void startCamera() { start(); }
    public void pauseCamera() { pause(); }
    public void stopCamera() { stop(); }
    public void stopVideoRecording() { }
    public void setFlashEnabled(boolean enable) { flashEnabled = enable; }
    public void setVideoCaptureCallBack(ZCameraCallback.CameraxVideoCallBack callBack) { videoCallBack = callBack; }
}
