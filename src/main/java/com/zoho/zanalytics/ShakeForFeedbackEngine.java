/*
 * Shakes and new screenshots both open a support dialog. An accelerometer-driven ShakeDetector
 * calls the dialog when the device is shaken, and an optional content observer watches external
 * image media for screenshots and opens the dialog with the screenshot's path attached. All setup
 * goes through the shared instance in Singleton.shakeEngine rather than this, so createInstance
 * must run before initialize. initialize needs the context that super.initialize provides.
 * Screenshot watching is driven by the persisted screenshot_to_support flag: initialize starts the
 * observer thread and registers the observer when the flag is true, and resetScreenshotSetting
 * clears it. Observer callbacks run on the handler backed by the "Stop-Watch" thread.
 */
package com.zoho.zanalytics;

import static com.zoho.zanalytics.Singleton.shakeEngine;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;

import com.zoho.zanalytics.corePackage.Engine;
import com.zoho.zanalytics.corePackage.EngineFailure;
import com.zoho.zanalytics.corePackage.Valves;

class ShakeForFeedbackEngine extends Engine {
    SensorManager sensorManager;
    Sensor sensor;
    SupportStatus supportStatus = null;
    AlertDialog dialog = null;
    AlertDialog.Builder dialogBuilder = null;
    ShakeDetector shakeDetector;
    private ShakeForFeedbackOnDisableListener onDisableListener;

    private Handler handler;
    private ContentObserver screenshotObserver;
    private ContentResolver contentResolver;
    private boolean screenshotToSupport = false;
    /**
     * Background thread whose looper delivers screenshot observer callbacks, keeping the media
     * query below off the main thread.
     */
    private HandlerThread handlerThread = new HandlerThread("Stop-Watch");
    /**
     * Cached string form of the external images URI, used as the prefix of the pattern for
     * per-item change URIs.
     */
    private String externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();

    /**
     * Reacts to a single new image in external media and decides whether it is a screenshot worth
     * sending to support.
     */
    private class ScreenshotObserver extends ContentObserver {
        ScreenshotObserver() {
            // Uses the engine's handler field, so startObserverThread must assign handler before
            // constructing this observer.
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);

            // Only per-item URIs pass, such as "<external uri>/42"; a change reported on the
            // collection URI itself has no numeric suffix and is ignored.
            if (uri.toString().matches(externalContentUri + "/[0-9]+")) {
                Cursor cursor = null;
                try {
                    String[] projection = new String[]{
                            MediaStore.MediaColumns._ID,
                            MediaStore.MediaColumns.DISPLAY_NAME,
                            MediaStore.MediaColumns.DATA
                    };

                    // Reads one row for the changed item with only its id, display name and file
                    // path.
                    cursor = contentResolver.query(
                            uri,
                            projection,
                            null,
                            null,
                            null
                    );
                    if (cursor != null && cursor.moveToFirst()) {
                        String fileName = cursor.getString(
                                cursor.getColumnIndex(
                                        MediaStore.MediaColumns.DISPLAY_NAME));

                        String filePath = cursor.getString(
                                cursor.getColumnIndex(
                                        MediaStore.MediaColumns.DATA));

                        // Both tests are case-insensitive: the name must begin with "screenshot"
                        // and the path must include a "screenshots/" folder.
                        if ((fileName.toLowerCase().startsWith("screenshot"))
                                && (filePath.toLowerCase().contains("screenshots/"))) {
                            // A further file-name check must pass, and devices whose manufacturer
                            // string contains the excluded value are skipped.
                            if (Validator.instance.isValidFileName(fileName.toLowerCase())
                                    && !Utils.getDeviceManufacturer().toLowerCase().contains("oneplus")) {
                                // The path is stored before the dialog opens, so the dialog can
                                // pick up the screenshot; this path passes false, while the shake
                                // path passes true.
                                SupportUtils.setScreenshotPath(filePath);
                                SupportDialog.show(false);
                            }
                        }
                    }
                } finally {
                    // The cursor is closed even when reading a column throws.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
    }

    static void createInstance() {
        Singleton.shakeEngine = new ShakeForFeedbackEngine();
    }

    /**
     * Needs a context, so it runs only after super.initialize. The detector is created here but
     * registered with the sensor manager by the lifecycle hooks.
     */
    private void setupSensors() {
        sensorManager = (SensorManager) shakeEngine.getContext().getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shakeDetector = new ShakeDetector();
        shakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake() {
                SupportDialog.show(true);
            }
        });
    }

    /**
     * Clears both dialog and builder even when nothing is showing, so the next show starts from a
     * fresh builder.
     */
    void dismissDialog() {
        if (shakeEngine.dialog != null && shakeEngine.dialog.isShowing()) {
            shakeEngine.dialog.dismiss();
        }
        shakeEngine.dialog = null;
        shakeEngine.dialogBuilder = null;
    }

    void resetScreenshotSetting() {
        // Writes false and then reads the value back, so the in-memory flag matches what is stored
        // before the observer is removed.
        PrefWrapper.saveBoolean(shakeEngine.getContext(), "screenshot_to_support", false, "JProxyHandsetId");
        screenshotToSupport = PrefWrapper.getBoolean2(shakeEngine.getContext(), "screenshot_to_support", "JProxyHandsetId");
        unregisterScreenshotObserver();
    }

    ShakeForFeedbackOnDisableListener getOnDisableListener() {
        return onDisableListener;
    }

    /**
     * The handler can only be built from the looper after the thread has started. It is assigned
     * before the observer is created because the observer's constructor reads it.
     */
    void startObserverThread() {
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        screenshotObserver = new ShakeForFeedbackEngine.ScreenshotObserver();
        contentResolver = getContext().getContentResolver();
    }

    boolean isScreenshotToSupport() {
        return screenshotToSupport;
    }

    void registerScreenshotObserver() {
        // Lazily prepares the thread, observer and resolver the first time registration is asked
        // for without them.
        if (contentResolver == null || screenshotObserver == null) {
            startObserverThread();
        }
        // Passes true for descendants, so changes to individual items under the images URI reach
        // onChange with their own URIs.
        contentResolver.registerContentObserver(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, screenshotObserver);
    }

    void unregisterScreenshotObserver() {
        contentResolver.unregisterContentObserver(screenshotObserver);
    }

    @Override
    protected void initialize(Application application, Valves handler) throws EngineFailure {
        // Must come first, because setupSensors and the preference reads below depend on the
        // context it sets up.
        super.initialize(application, handler);
        shakeEngine.setupSensors();

        screenshotToSupport = PrefWrapper.getBoolean2(shakeEngine.getContext(), "screenshot_to_support", "JProxyHandsetId");
        if (screenshotToSupport) {
            startObserverThread();
            registerScreenshotObserver();
        }
    }

}
