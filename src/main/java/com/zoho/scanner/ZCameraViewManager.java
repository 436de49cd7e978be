/*
 * Hosts one camera preview as this layout's child and routes control calls to it. At construction,
 * init checks for a camera feature and resets stored preferences. It then attaches a CameraX
 * manager in video mode, a ZCameraTwoView when the device supports the Camera2 API, or a
 * ZCameraView otherwise. Most setters keep the value in a field and forward it by testing whether
 * child 0 is a ZCameraTwoView, falling back to the lazily built ZCameraView. Start, pause, stop
 * and flash use the same branching, testing video mode first.
 */
package com.zoho.scanner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.camera.core.CameraInfoUnavailableException;

import com.zoho.scanner.camera.ZCameraView;
import com.zoho.scanner.cameratwo.ZCameraTwoView;
import com.zoho.scanner.listeners.CameraListener.CameraAutoFrameTrigger;
import com.zoho.scanner.listeners.CameraListener.CameraFlashListener;
import com.zoho.scanner.listeners.ZCameraCallback.BarcodeDataCallback;
import com.zoho.scanner.listeners.ZCameraCallback.CameraImageCallback;
import com.zoho.scanner.listeners.ZCameraCallback.CameraRawImageCallBack;
import com.zoho.scanner.listeners.ZCameraCallback.CameraxVideoCallBack;
import com.zoho.scanner.listeners.CameraListener;
import com.zoho.scanner.listeners.ZCameraCallback;
import com.zoho.scanner.ratio.AspectRatio;
import com.zoho.scanner.utils.CameraUtils;
import com.zoho.scanner.utils.Log;
import com.zoho.scanner.xcamera.CameraXManager;
import com.zoho.scanner.zocr.ZohoOCRPreference;

import java.util.ArrayList;

/**
 * This class chooses the camera mode and implements all camera options based
 * on user input
 */
public class ZCameraViewManager extends FrameLayout {

    private static final String TAG = ZCameraViewManager.class.getSimpleName();

    /**
     * The values stored by the setters can be read back through the matching getm getters.
     */
    private CameraListener.CameraAutoFrameTrigger mAutoFrameTrigger;
    private int mEdgeFrameQueueCountAutoMode;
    private String mCaptionText;
    private int mCameraFacing;
    private ZCameraCallback.CameraImageCallback mImageCaptureCallback;
    private ZCameraView zCameraView;
    private ZCameraTwoView zCameraTwoView;
    /**
     * Selects the CameraX path. Field initializers run before the constructor body, so this still
     * holds false when init chooses the child view.
     */
    private Boolean isVideoModeOn = false;
    /**
     * Built on first use by getCameraXManager, which passes the video flag as it stands at that
     * moment.
     */
    private CameraXManager cameraXManager;
    /**
     * These defaults live on the manager and are not forwarded to any view; only frame is
     * readable, through getFrame.
     */
    private int intervalSeconds = 5;
    private int frame = 10;
    private boolean autoSwitchManual = false;
    /**
     * This flag, like doImagePreviewAnimation and needAutoCapture, records the last value given to
     * its setter as well as forwarding it to the active view.
     */
    private boolean mCaptionLayoutVisible;
    /**
     * Assigned only in initObject, so it stays null when hasCamera reports no camera feature.
     */
    private ZohoOCRPreference prefUtils;
    private boolean doImagePreviewAnimation;
    private boolean needAutoCapture;

    public ZCameraViewManager(Context context) {
        super(context);
        init();
    }

    /**
     * The instance is cached, so whatever video flag it saw at creation stays with it; later flag
     * changes do not reach an existing manager.
     */
    private CameraXManager getCameraXManager() {
        if (cameraXManager == null) {
            cameraXManager = new CameraXManager(getContext(), getIsVideoModeOn());
        }
        return cameraXManager;
    }

    /**
     * Every dispatch decision reads this slot. It is null when init added no view, so the
     * instanceof checks fail and calls take the ZCameraView branch.
     */
    private View getCurrentAttachedView() {
        return getChildAt(0);
    }

    private Boolean getIsVideoModeOn() {
        return isVideoModeOn;
    }

    /**
     * Initiates the ZCameraTwoView, ZCameraView and CameraX based on user input
     */
    private void init() {
        // check camera exist
        if (hasCamera()) {

            // Preferences are reset before the view is built: camera mode 1 and flash off.
            initObject();
            View zcameraView;
            if (getIsVideoModeOn()) {
                Log.d(TAG, "ZCameraX  initiated");
                // This assignment to a View variable requires CameraXManager to be a View
                // subclass.
                zcameraView = getCameraXManager();
            } else if (CameraUtils.isCamera2ApiSupported(getContext())) {
                Log.d(TAG, "ZCamera v2 initiated");
                zcameraView = getzCameraTwoView();
            } else {
                Log.d(TAG, "ZCamera v1 initiated");
                zcameraView = getzCameraView();
            }
            // The chosen view becomes child 0, the slot that getCurrentAttachedView reads.
            addView(zcameraView);
            requestLayout();
        } else {
            Log.e(TAG, "Camera feature not found in your device");
        }
    }

    private void initObject() {
        prefUtils = (new ZohoOCRPreference());
        prefUtils.putCameraMode(getContext(), 1);
        prefUtils.putCameraFlashMode(getContext(), false);
    }

    private void setIsVideoModeOn(Boolean videoModeOn) {
        this.isVideoModeOn = videoModeOn;
    }

    /**
     * capture the image
     */
    public void captureImage() {
        // There is no video-mode branch here. Unless child 0 is a ZCameraTwoView, the picture is
        // taken through ZCameraView.
        if (getCurrentAttachedView() instanceof ZCameraTwoView) {
            getzCameraTwoView().takePicture();
        } else {
            getzCameraView().takePicture();
        }
    }

    /**
     * Focus camera on touch
     *
     * @param event event of motion event
     * @param delta delta of drawing view center
     * @param k     scaling factor of drawing view center
     */
    public boolean focusOnTouch(MotionEvent event, float delta, float k) {
        // delta and k are passed through unchanged, and the child's own return value is returned
        // as is.
        if (getCurrentAttachedView() instanceof ZCameraTwoView) {
            return getzCameraTwoView().focusOnTouch(event, delta, k);
        } else {
            return getzCameraView().focusOnTouch(event, delta, k);
        }
    }

    /**
     * @return current camera mode
     */
    public int getCurrentCameraMode() {
        // Reads the mode from preferences rather than from the view, so it returns whatever was
        // last stored there, 1 right after initObject.
        return prefUtils.getCameraMode(getContext());
    }

    /**
     * get current edge frame queue
     */
    public int getEdgeFrameQueue() {
        if (getCurrentAttachedView() instanceof ZCameraTwoView) {
            return getzCameraTwoView().getEdgeFrameQueue();
        } else {
            return getzCameraView().getEdgeFrameQueue();
        }
    }

    public int getFrame() {
        return frame;
    }

    public CameraListener.CameraAutoFrameTrigger getmAutoFrameTrigger() {
        return mAutoFrameTrigger;
    }

    public int getmCameraFacing() {
        return mCameraFacing;
    }

    public CameraListener.CameraFlashListener getmCameraFlashListener() {
        // TODO: return flash listener
        return null;
    }

    public String getmCaptionText() {
        return mCaptionText;
    }

    public int getmEdgeFrameQueueCountAutoMode() {
        return mEdgeFrameQueueCountAutoMode;
    }

    public ZCameraCallback.CameraImageCallback getmImageCaptureCallback() {
        return mImageCaptureCallback;
    }

    public ZCameraCallback.CameraRawImageCallBack getmRawImageCallback() {
        // TODO: return the raw image call back data
        return null;
    }

    /**
     * get the ZCameraTwoView, creating it on first use
     */
    public ZCameraTwoView getzCameraTwoView() {
        // Creates and caches the view but does not attach it; init is the only place in this class
        // that adds a view to the layout.
        if (zCameraTwoView == null) {
            zCameraTwoView = new ZCameraTwoView(getContext());
        }
        return zCameraTwoView;
    }

    /**
     * get the ZCameraView, creating it on first use
     */
    public ZCameraView getzCameraView() {
        if (zCameraView == null) {
            zCameraView = new ZCameraView(getContext());
        }
        return zCameraView;
    }

    /**
     * Check camera feature exist on not
     */
    public boolean hasCamera() {
        // TODO: set dynamic message
        // TODO: add the camera listener to show feature not found
        return getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * check the device has front camera or not
     *
     * @return true if front camera exist on device, else false
     */
    public boolean hasFrontCamera() {
        return this.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Requests a garbage collection once the view leaves the window; the VM may treat this
        // only as a hint.
        System.gc();
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Pause the camera source
     */
    public void pause() {

        // In video mode CameraX is paused; otherwise the attached child's type decides which pause
        // call runs.
        if (getIsVideoModeOn()) {
            getCameraXManager().pauseCamera();
        } else {
            if (getCurrentAttachedView() instanceof ZCameraTwoView) {
                getzCameraTwoView().pauseCamera2Source();
            } else {
                getzCameraView().pauseCameraSource();
            }
        }
    }

    /**
     * Resume the camera source
     */
    public void resume() {
        // Resume has no video-mode branch. Camera2 resumes by starting its source again, while the
        // legacy view has its own resume call.
        if (getCurrentAttachedView() instanceof ZCameraTwoView) {
            getzCameraTwoView().startCamera2Source();
        } else {
            getzCameraView().resumeCameraSource();
        }
    }

    /**
     * set aspect ratio for the camera
     *
     * @param aspectRatioString Aspect ration of the camera in string data
     */
    public void setAspectRatio(String aspectRatioString) {
        // The string is parsed on each call, and the parsed ratio is handed to whichever view is
        // attached.
        if (getCurrentAttachedView() instanceof ZCameraTwoView) {
            getzCameraTwoView().setCameraRatio(AspectRatio.parse(aspectRatioString));
        } else {
            getzCameraView().setCameraRatio(AspectRatio.parse(aspectRatioString));
        }
    }

    /**
     * enable or disable auto capture
     */
    public void setAutoCapture(boolean enable) {
        // The field is updated before forwarding, so it matches what the view was last told.
        this.needAutoCapture = enable;
        if (getCurrentAttachedView() instanceof ZCameraTwoView) {
            getzCameraTwoView().setAutoCapture(enable);
        } else {
            getzCameraView().setAutoCapture(enable);
        }
    }

    /**
     * @param cameraAutoFrameTrigger set the callback for autoModeFrameObserver
     */
    @SuppressLint("NewApi")
    public void setAutoFrameListener(CameraListener.CameraAutoFrameTrigger cameraAutoFrameTrigger) {
        this.mAutoFrameTrigger = cameraAutoFrameTrigger;
        if (getCurrentAttachedView() instanceof ZCameraTwoView) {
            getzCameraTwoView().setAutoFrameListener(cameraAutoFrameTrigger);
        } else {
            getzCameraView().setAutoFrameListener(cameraAutoFrameTrigger);
        }
    }

    /**
     * set barcode data callback
     *
     * @param callback barcode data callback
     */
    public void setBarcodeResultCallback(ZCameraCallback.BarcodeDataCallback callback) {
        if (getCurrentAttachedView() instanceof ZCameraTwoView) {
            getzCameraTwoView().setBarcodeCallback(callback);
        } else {
            getzCameraView().setBarcodeCallback(callback);
        }
    }

    /**
     * Set the camera facing
     *
     * @param cameraFacing facing of the camera
     */
    public void setCameraFacing(int cameraFacing) {
        // A front-facing request on a device without a front camera is logged and dropped, leaving
        // mCameraFacing and the view unchanged. Other values, including back-facing, pass through.
        // Example: CAMERA_FACING_FRONT with hasFrontCamera false returns right after the log.
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT && !hasFrontCamera()) {
            Log.e(TAG, "Front Camera not found in your device");
            return;
        }
        this.mCameraFacing = cameraFacing;
        if (getCurrentAttachedView() instanceof ZCameraTwoView) {
            getzCameraTwoView().setCameraFacing(mCameraFacing);
        } else {
            getzCameraView().setCameraFacing(mCameraFacing);
        }
    }

    /**
     * set camera mode on user click button
     *
     * @param cameraMode camera mode to apply
     */
    public void setCameraMode(int cameraMode) {
        // Example: the stored mode is 1 after initObject, so setCameraMode(1) returns at once,
        // while setCameraMode(2) is forwarded. This method itself writes nothing to preferences.
        if (getCurrentCameraMode() == cameraMode) {
            return;
        } else if (!CameraUtils.isCamera2ApiSupported(getContext())) {
            if (getCurrentAttachedView() instanceof ZCameraView) {
                getzCameraView().setScanMode(cameraMode);
            } else {
                getzCameraTwoView().setScanMode(cameraMode);
            }
        } else {
            getzCameraTwoView().setScanMode(cameraMode);
        }
    }

    public void setCameraRawImageCallBack(ZCameraCallback.CameraRawImageCallBack callBack) {
        if (getCurrentAttachedView() instanceof ZCameraTwoView) {
            getzCameraTwoView().setCameraRawImageCallBack(callBack);
        } else {
            getzCameraView().setCameraRawImageCallBack(callBack);
        }
    }

    public void setCaptionLayoutVisible(boolean captionLayoutVisible) {
        this.mCaptionLayoutVisible = captionLayoutVisible;
        if (getCurrentAttachedView() instanceof ZCameraTwoView) {
            getzCameraTwoView().setCaptionLayout(captionLayoutVisible);
        } else {
            getzCameraView().setCaptionLayout(captionLayoutVisible);
        }
    }

    public void setCaptionTitle(String mCaptionText) {
        this.mCaptionText = mCaptionText;
        if (getCurrentAttachedView() instanceof ZCameraTwoView) {
            getzCameraTwoView().setCaptionTitle(mCaptionText);
        } else {
            getzCameraView().setCaptionTitle(mCaptionText);
        }
    }

    public void setEdgeBorderPaint(Paint paint) {
        if (getCurrentAttachedView() instanceof ZCameraTwoView) {
            getzCameraTwoView().setEdgeBorderPaint(paint);
        } else {
            getzCameraView().setEdgeBorderPaint(paint);
        }
    }

    /**
     * set edge frame queue in AutoMode
     */
    public void setEdgeFrameQueue(int edgeFrameQueue) {
        // The count is stored here and also pushed to the view; getEdgeFrameQueue asks the view
        // rather than this field.
        this.mEdgeFrameQueueCountAutoMode = edgeFrameQueue;
        if (getCurrentAttachedView() instanceof ZCameraTwoView) {
            getzCameraTwoView().setEdgeFrameQueue(edgeFrameQueue);
        } else {
            getzCameraView().setEdgeFrameQueue(edgeFrameQueue);
        }
    }

    /**
     * Enable or disable the flash of camera
     *
     * @param isEnable set true for enable flash, or disable flash
     */
    public void setFlashEnable(boolean isEnable) {
        // Video mode toggles the CameraX flash. Otherwise each camera view uses its own flash
        // method.
        if (getIsVideoModeOn()) {
            getCameraXManager().setFlashEnabled(isEnable);
        } else {
            if (getCurrentAttachedView() instanceof ZCameraTwoView) {
                getzCameraTwoView().setCamera2FlashEnable(isEnable);
            } else {
                getzCameraView().setCameraFlash(isEnable);
            }
        }
    }

    public void setFlashListener(CameraListener.CameraFlashListener flashListener) {
        if (getCurrentAttachedView() instanceof ZCameraTwoView) {
            getzCameraTwoView().setFlashListener(flashListener);
        } else {
            getzCameraView().setFlashListener(flashListener);
        }
    }

    /**
     * @param cameraImageCallback set the image data callback
     */
    public void setImageCaptureCallback(ZCameraCallback.CameraImageCallback cameraImageCallback) {
        // Kept so getmImageCaptureCallback can return it, then registered on the attached view.
        this.mImageCaptureCallback = cameraImageCallback;
        if (getCurrentAttachedView() instanceof ZCameraTwoView) {
            getzCameraTwoView().setImageCaptureCallback(cameraImageCallback);
        } else {
            getzCameraView().setImageCaptureCallback(cameraImageCallback);
        }
    }

    /**
     * Set the animation view to captured image
     *
     * @param doImagePreviewAnimation animate true for image preview, else false
     */
    public void setImagePreviewAnimate(boolean doImagePreviewAnimation, ArrayList quadrilaterals) {
        // The quadrilaterals list is passed through untouched as a raw ArrayList.
        this.doImagePreviewAnimation = doImagePreviewAnimation;
        if (getCurrentAttachedView() instanceof ZCameraTwoView) {
            getzCameraTwoView().setImagePreviewAnimate(doImagePreviewAnimation, quadrilaterals);
        } else {
            getzCameraView().setImagePreviewAnimate(doImagePreviewAnimation, quadrilaterals);
        }
    }

    /**
     * set lence facing, only applied in video mode
     *
     * @param facing lens facing passed to the CameraX manager
     */
    public void setLenceFacing(int facing) throws CameraInfoUnavailableException {
        // Outside video mode the call does nothing; the declared checked exception can only come
        // from the CameraX call.
        if (getIsVideoModeOn()) {
            getCameraXManager().setCameraFacing(facing);
        }
    }

    public void setVideoRecordCallBack(ZCameraCallback.CameraxVideoCallBack recordCallBack) {
        // Ignored unless video mode is on, since only CameraX handles video recording.
        if (getIsVideoModeOn()) {
            getCameraXManager().setVideoCaptureCallBack(recordCallBack);
        }
    }

    /**
     * Start the camera source
     */
    public void start() {
        // Reads the flag field directly, which gives the same value as getIsVideoModeOn.
        if (isVideoModeOn) {
            getCameraXManager().startCamera();
        } else {
            if (getCurrentAttachedView() instanceof ZCameraTwoView) {
                getzCameraTwoView().startCamera2Source();
            } else {
                getzCameraView().startCameraSource();
            }
        }
    }

    /**
     * Stop camera source
     */
    public void stop() {
        if (getIsVideoModeOn()) {
            // In video mode recording is stopped first, and then the camera itself is stopped.
            getCameraXManager().stopVideoRecording();
            getCameraXManager().stopCamera();
        } else {
            if (getCurrentAttachedView() instanceof ZCameraTwoView) {
                getzCameraTwoView().stopCamera2Source();
            } else {
                getzCameraView().stopCameraSource();
            }
        }
    }
}
