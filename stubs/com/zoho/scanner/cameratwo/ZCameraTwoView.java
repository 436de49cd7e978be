// Stand-in for com.zoho.scanner.cameratwo.ZCameraTwoView (camera2 view) of the maker's scanner SDK (served
// nowhere); see CameraStandInView: no sensor, the capture hands over an image.
package com.zoho.scanner.cameratwo;

import android.content.Context;

import com.zoho.scanner.camera.CameraStandInView;

public class ZCameraTwoView extends CameraStandInView {
    public ZCameraTwoView(Context context) { super(context); }

    public void startCamera2Source() { start(); }
    public void pauseCamera2Source() { pause(); }
    public void stopCamera2Source() { stop(); }
    public void setCamera2FlashEnable(boolean enable) { flashEnabled = enable; }
}
