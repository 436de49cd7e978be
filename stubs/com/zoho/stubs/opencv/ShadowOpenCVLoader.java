// Stand-in for OpenCV's Android loader (org.opencv.android.OpenCVLoader, from the OpenCV AAR) under Robolectric:
// the AAR's native library is built for Android and doesn't load on the JVM, so initDebug()/initLocal() load
// the same OpenCV version's desktop library for Linux x86_64 or ARMv8 instead (org.openpnp:opencv, test scope,
// through its loader nu.pattern.OpenCV.loadLocally()). A test that runs the scanner's crop and filter names it, and
// ShadowOpenCVUtils, in @Config(shadows = ...).
package com.zoho.stubs.opencv;

import org.opencv.android.OpenCVLoader;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(OpenCVLoader.class)
public class ShadowOpenCVLoader {
    private static boolean loaded;

    @Implementation
    protected static synchronized boolean initDebug() {
        if (!loaded) {
            try {
                // openpnp's jar is on the test class path only, so its loader is reached by name.
                Class.forName("nu.pattern.OpenCV").getMethod("loadLocally").invoke(null);
                loaded = true;
            } catch (ReflectiveOperationException | LinkageError e) {
                return false;
            }
        }
        return true;
    }

    @Implementation
    protected static boolean initDebug(boolean initCuda) {
        // initCuda is ignored, and no CUDA library is loaded whatever its value, unlike OpenCV's
        // loader.
        return initDebug();
    }

    @Implementation
    protected static boolean initLocal() {
        return initDebug();
    }
}
