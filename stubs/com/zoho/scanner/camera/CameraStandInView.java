// Stand-in base for the scanner SDK's camera views (ZCameraView, ZCameraTwoView, CameraXManager; served nowhere).
// The camera is a device part: this view has no sensor. takePicture() hands the capture callback an image: the
// file named by the setting vault.standin.camera.image (system property) or VAULT_STANDIN_CAMERA_IMAGE, else
// nextImage (a test may set it), else a drawn page (a white sheet on a dark desk) so cropping has an edge to find.
package com.zoho.scanner.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.zoho.scanner.listeners.ZCameraCallback;
import com.zoho.scanner.model.ImageBitmapModel;

import java.util.ArrayList;

public abstract class CameraStandInView extends FrameLayout {
    public static volatile Bitmap nextImage;

    protected ZCameraCallback.CameraImageCallback imageCaptureCallback;
    protected boolean running;
    protected boolean flashEnabled;
    protected boolean autoCapture;
    protected int cameraFacing;
    protected int scanMode;
    protected int edgeFrameQueue;
    protected String captionTitle;
    protected boolean captionLayout;
    protected Paint edgeBorderPaint;
    protected Object cameraRatio;
    protected com.zoho.scanner.listeners.CameraListener.CameraAutoFrameTrigger autoFrameTrigger;
    protected ZCameraCallback.BarcodeDataCallback barcodeCallback;
    protected com.zoho.scanner.listeners.CameraListener.CameraFlashListener flashListener;
    protected ZCameraCallback.CameraRawImageCallBack rawImageCallBack;

    public CameraStandInView(Context context) {
        super(context);
    }

    public void setImageCaptureCallback(ZCameraCallback.CameraImageCallback callback) { imageCaptureCallback = callback; }
    public void setAutoCapture(boolean autoCapture) { this.autoCapture = autoCapture; }
    public void setCameraFacing(int facing) { cameraFacing = facing; }
    public void setScanMode(int scanMode) { this.scanMode = scanMode; }
    public int getEdgeFrameQueue() { return edgeFrameQueue; }
    public void setEdgeFrameQueue(int queue) { edgeFrameQueue = queue; }
    public void setCaptionTitle(String title) { captionTitle = title; }
    public void setCaptionLayout(boolean show) { captionLayout = show; }
    public void setEdgeBorderPaint(Paint paint) { edgeBorderPaint = paint; }
    public void setImagePreviewAnimate(boolean animate, ArrayList<?> views) { }
    public void setCameraRatio(Object ratio) { cameraRatio = ratio; }
    public void setAutoFrameListener(com.zoho.scanner.listeners.CameraListener.CameraAutoFrameTrigger trigger) { autoFrameTrigger = trigger; }
    public void setBarcodeCallback(ZCameraCallback.BarcodeDataCallback callback) { barcodeCallback = callback; }
    public void setCameraRawImageCallBack(ZCameraCallback.CameraRawImageCallBack callBack) { rawImageCallBack = callBack; }
    public void setFlashListener(com.zoho.scanner.listeners.CameraListener.CameraFlashListener listener) { flashListener = listener; }
    public boolean focusOnTouch(MotionEvent event, float delta, float k) { return running; }

    protected void start() { running = true; }
    protected void pause() { running = false; }
    protected void stop() { running = false; }

    public void takePicture() {
        final ZCameraCallback.CameraImageCallback callback = imageCaptureCallback;
        if (callback == null) return;
        final Bitmap image = capturedImage();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (image == null) {
                callback.onImageFailed("No image from the camera");
                return;
            }
            ImageBitmapModel model = new ImageBitmapModel();
            model.setUnCroppedBitmap(image);
            model.setCropped(false);
            callback.onImageCaptured(model);
        });
    }

    protected Bitmap capturedImage() {
        String path = System.getProperty("vault.standin.camera.image", System.getenv("VAULT_STANDIN_CAMERA_IMAGE"));
        if (path != null && !path.isEmpty()) {
            Bitmap fromFile = BitmapFactory.decodeFile(path);
            if (fromFile != null) return fromFile;
        }
        Bitmap next = nextImage;
        if (next != null) return next.copy(Bitmap.Config.ARGB_8888, true);
        return drawnPage(900, 1200);
    }

    /** A white, slightly skewed sheet with a few text lines on a dark background. */
    public static Bitmap drawnPage(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(40, 40, 48));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        Path sheet = new Path();
        sheet.moveTo(width * 0.15f, height * 0.12f);
        sheet.lineTo(width * 0.86f, height * 0.10f);
        sheet.lineTo(width * 0.88f, height * 0.90f);
        sheet.lineTo(width * 0.12f, height * 0.88f);
        sheet.close();
        canvas.drawPath(sheet, paint);
        paint.setColor(Color.DKGRAY);
        for (int i = 0; i < 8; i++) {
            float y = height * (0.2f + i * 0.07f);
            canvas.drawRect(width * 0.22f, y, width * 0.78f, y + height * 0.015f, paint);
        }
        return bitmap;
    }
}
