// Stand-in for com.zoho.scanner.camera.ZCameraView (camera1 view) of the maker's scanner SDK (served nowhere);
// see CameraStandInView: no sensor, the capture hands over an image.
package com.zoho.scanner.camera;

import android.content.Context;

public class ZCameraView extends CameraStandInView {
    public ZCameraView(Context context) { super(context); }

    public void startCameraSource() { start(); }
    public void resumeCameraSource() { start(); }
    public void pauseCameraSource() { pause(); }
    public void stopCameraSource() { stop(); }
    public void setCameraFlash(boolean enable) { flashEnabled = enable; }
}
