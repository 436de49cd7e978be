// Stand-in for Google Play services' presence check under Robolectric, where no Play services
// package is installed: the device has Play services. Not registered globally (a device without
// Play services stays the default); a test that needs them names it in @Config(shadows = ...).
package com.zoho.stubs.location;

import android.content.Context;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        // minApkVersion is ignored here, whereas a device with older Play services would answer
        // SERVICE_VERSION_UPDATE_REQUIRED.
        return ConnectionResult.SUCCESS;
    }
}
