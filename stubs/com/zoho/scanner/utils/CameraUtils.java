// Stand-in for com.zoho.scanner.utils.CameraUtils of the maker's scanner SDK (served nowhere).
package com.zoho.scanner.utils;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

public final class CameraUtils {
    private CameraUtils() {}

    /** True when some camera reports more than the LEGACY level of the camera2 API. */
    public static boolean isCamera2ApiSupported(Context context) {
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            if (manager == null) return false;
            for (String id : manager.getCameraIdList()) {
                Integer level = manager.getCameraCharacteristics(id).get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                if (level != null && level != CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
