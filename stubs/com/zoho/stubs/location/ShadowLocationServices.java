// Stand-in for play-services-location's fused location provider under Robolectric (its real client
// binds to the Play services app, which Robolectric has not): the client answers from the device's
// LocationManager, i.e. Robolectric's ShadowLocationManager, whose location a test sets with
// simulateLocation. Current and last location give its last known fix; location updates deliver
// that fix once to the callback on the given looper. Named by a test in @Config(shadows = ...)
// together with ShadowGoogleApiAvailability.
package com.zoho.stubs.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.lang.reflect.Proxy;
import java.util.Collections;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LocationServices.class)
public class ShadowLocationServices {

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
            new Class<?>[] {FusedLocationProviderClient.class}, (proxy, method, args) -> {
                Location fix = lastFix(locationManager);
                switch (method.getName()) {
                    case "getCurrentLocation":
                    case "getLastLocation":
                        return Tasks.forResult(fix);
                    case "requestLocationUpdates":
                        // Only the LocationCallback overloads deliver a fix. A LocationListener or
                        // PendingIntent request gets nothing, unlike the real client, and an
                        // Executor given as the third argument is passed over for the main looper.
                        if (fix != null && args.length == 3 && args[1] instanceof LocationCallback) {
                            LocationCallback callback = (LocationCallback) args[1];
                            Looper looper = args[2] instanceof Looper ? (Looper) args[2] : Looper.getMainLooper();
                            new Handler(looper).post(() -> callback.onLocationResult(LocationResult.create(Collections.singletonList(fix))));
                        }
                        return Tasks.forResult(null);
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "equals":
                        return proxy == args[0];
                    case "toString":
                        return "FusedLocationProviderClient stand-in";
                    default:
                        // Other calls, such as getLocationAvailability or flushLocations, complete
                        // with a null result instead of the real client's value.
                        return method.getReturnType() == Task.class ? Tasks.forResult(null) : null;
                }
            });
    }

    private static Location lastFix(LocationManager locationManager) {
        Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return gps != null ? gps : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }
}
