// Stand-in for the device's camera (android.hardware.Camera) under Robolectric, whose own shadow delivers no preview
// frames: while the preview runs, a frame every 100 ms goes to the preview callback on the looper of the thread that
// started the preview, as on a device. The frame is the image file named by the setting vault.standin.camera.image
// (system property) or VAULT_STANDIN_CAMERA_IMAGE, as for the scanner's camera stand-in (CameraStandInView), cropped
// to the preview's aspect ratio and scaled to the preview size, in NV21 (the preview format); with no image, a grey
// frame. The file is read for each frame, so the scene may change. Named by a test in @Config(shadows = ...).
package com.zoho.stubs.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import javax.imageio.ImageIO;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class ImageShadowCamera extends ShadowCamera {
    private volatile Thread sensor;

    @Implementation
    protected void startPreview() {
        super.startPreview();
        Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        Thread thread = new Thread(() -> {
            while (sensor == Thread.currentThread()) {
                try {
                    // The pace is fixed at one frame per 100 ms whatever preview FPS range the
                    // parameters set, unlike a device's camera, which follows that range.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
                handler.post(() -> {
                    if (isPreviewing() && !isReleased()) invokePreviewCallback(frame());
                });
            }
        }, "camera stand-in");
        thread.setDaemon(true);
        sensor = thread;
        thread.start();
    }

    @Implementation
    protected void stopPreview() {
        sensor = null;
        super.stopPreview();
    }

    @Implementation
    protected void release() {
        sensor = null;
        super.release();
    }

    private byte[] frame() {
        Camera.Size size = getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        BufferedImage scene = null;
        String path = System.getProperty("vault.standin.camera.image", System.getenv("VAULT_STANDIN_CAMERA_IMAGE"));
        if (path != null && !path.isEmpty()) {
            try {
                scene = ImageIO.read(new File(path));
            } catch (IOException unreadable) {
                scene = null;
            }
        }
        // The frame is always NV21, even when the parameters ask for another preview format such
        // as YV12, which a device's camera would honour.
        byte[] nv21 = new byte[w * h * 3 / 2];
        if (scene == null) {
            Arrays.fill(nv21, (byte) 128);
            return nv21;
        }
        // the middle of the scene at the preview's aspect ratio, scaled to the preview size
        int cropW = Math.min(scene.getWidth(), scene.getHeight() * w / h), cropH = Math.min(scene.getHeight(), scene.getWidth() * h / w);
        int left = (scene.getWidth() - cropW) / 2, top = (scene.getHeight() - cropH) / 2;
        BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(scene, 0, 0, w, h, left, top, left + cropW, top + cropH, null);
        g.dispose();
        // NV21: the Y plane, then V and U interleaved for each 2 x 2 block (BT.601)
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = scaled.getRGB(x, y), r = (rgb >> 16) & 0xff, gr = (rgb >> 8) & 0xff, b = rgb & 0xff;
                nv21[y * w + x] = (byte) (((66 * r + 129 * gr + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    int uv = w * h + (y / 2) * w + x;
                    nv21[uv] = (byte) (((112 * r - 94 * gr - 18 * b + 128) >> 8) + 128);
                    nv21[uv + 1] = (byte) (((-38 * r - 74 * gr + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return nv21;
    }
}
