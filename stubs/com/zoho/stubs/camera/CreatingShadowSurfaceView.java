// Stand-in for the display's part in a SurfaceView under Robolectric, whose own shadow never creates the surface:
// once the view is attached to a window, its holder's callbacks hear that the surface was created (as the window
// system reports it on a device), so that a camera preview can start on it.
// Named by a test in @Config(shadows = ...), beside ImageShadowCamera.
package com.zoho.stubs.camera;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class CreatingShadowSurfaceView extends ShadowSurfaceView {

    @Implementation
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        FakeSurfaceHolder holder = getFakeSurfaceHolder();
        new Handler(Looper.getMainLooper()).post(() -> {
            for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
                // Only surfaceCreated is sent here, never the surfaceChanged a device always sends
                // after it, nor surfaceDestroyed on detach.
                callback.surfaceCreated(holder);
            }
        });
    }
}
