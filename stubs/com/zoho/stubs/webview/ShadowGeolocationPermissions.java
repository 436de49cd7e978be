// Stand-in for the host's WebView provider part behind android.webkit.GeolocationPermissions under
// Robolectric, which has no WebView provider (GeolocationPermissions.getInstance throws there).
// Registered as a Robolectric shadow in src/test/resources/robolectric.properties. The instance it
// hands out is the framework's own base class, whose methods keep no stored permissions, as a
// WebView with no granted origins.
package com.zoho.stubs.webview;

import android.webkit.GeolocationPermissions;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GeolocationPermissions.class)
public class ShadowGeolocationPermissions {
    private static GeolocationPermissions instance;

    @Implementation
    protected static synchronized GeolocationPermissions getInstance() {
        if (instance == null) {
            try { // the constructor is not in the public SDK stubs
                instance = GeolocationPermissions.class.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }
}
