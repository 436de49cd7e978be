/*
 * Reads and writes camera settings (flash on or off, sensor orientation and camera mode) in one
 * private SharedPreferences file, opened from the given context on each call. Writes use apply(),
 * which updates the in-memory values at once and saves to disk in the background.
 */
package com.zoho.scanner.zocr;

import android.content.Context;
import android.content.SharedPreferences;

public class ZohoOCRPreference {

    private SharedPreferences getPreference(Context context) {
        return context.getSharedPreferences("ZOHO_CAMERA_STORAGE", Context.MODE_PRIVATE);
    }

    public boolean getCameraFlashMode( Context context) {
        return getPreference(context).getBoolean("NORMAL_FLASH_MODE", false);
    }


    public int getCameraSensorOrientation(Context context) {
        // Returns 90 when no orientation has been stored.
        return getPreference(context).getInt("CAMERA_ORIENTATION", 90);
    }

    public int getCameraMode(Context context) {
        return getPreference(context).getInt("SWITCH_MODE", 1);
    }

    public void putCameraFlashMode(Context context, boolean value) {
        getPreference(context).edit().putBoolean("NORMAL_FLASH_MODE", value).apply();
    }


    public void putCameraSensorOrientation(Context context, int value) {
        getPreference(context).edit().putInt("CAMERA_ORIENTATION", value).apply();
    }

    public void putCameraMode(Context context, int value) {
        getPreference(context).edit().putInt("SWITCH_MODE", value).apply();
    }
}
