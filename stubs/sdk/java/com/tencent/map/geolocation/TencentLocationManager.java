// Stand-in for the vendor location SDK's TencentLocationManager: hands requests on to Android's LocationManager.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {
    /** Request accepted. */
    private static final int OK = 0;
    /** The device has no location service or no usable provider. */
    private static final int ERROR_NO_PROVIDER = 1;
    /** The app lacks the location permission. */
    private static final int ERROR_PERMISSION = 2;

    private static TencentLocationManager instance;

    private final Context context;
    /** The Android listener that forwards to each registered listener. */
    private final Map<TencentLocationListener, LocationListener> forwards = new HashMap<>();

    private TencentLocationManager(Context context) {
        this.context = context;
    }

    /** One manager per application; a new application (as in each test) gets a new one. */
    public static synchronized TencentLocationManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new TencentLocationManager(app);
        }
        return instance;
    }

    /**
     * Listens on the GPS and passive providers that exist, on the main looper. Returns OK or an
     * error code when updates cannot be requested.
     */
    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return ERROR_NO_PROVIDER;
        }
        LocationListener forward = new LocationListener() {
            private Location last;

            @Override
            public void onLocationChanged(Location l) {
                // The passive provider repeats fixes of the GPS provider; pass each fix on once.
                if (last != null && last.getTime() == l.getTime()
                        && last.getLatitude() == l.getLatitude() && last.getLongitude() == l.getLongitude()) {
                    return;
                }
                last = l;
                listener.onLocationChanged(new TencentLocation(l.getLatitude(), l.getLongitude()), TencentLocation.ERROR_OK, "");
            }

            @Override
            @SuppressWarnings("deprecation") // still abstract before API 30
            public void onStatusChanged(String provider, int status, Bundle extras) {
                listener.onStatusUpdate(provider, status, "");
            }

            @Override
            public void onProviderEnabled(String provider) {
                listener.onStatusUpdate(provider, 1, "enabled");
            }

            @Override
            public void onProviderDisabled(String provider) {
                listener.onStatusUpdate(provider, 0, "disabled");
            }
        };
        forwards.put(listener, forward);
        int used = 0;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
                if (lm.getAllProviders().contains(provider)) {
                    lm.requestLocationUpdates(provider, 0L, 0f, forward, Looper.getMainLooper());
                    used++;
                }
            }
        } catch (SecurityException e) {
            removeUpdates(listener);
            return ERROR_PERMISSION;
        }
        return used > 0 ? OK : ERROR_NO_PROVIDER;
    }

    /** Stops the updates of a listener; one that is not registered is ignored. */
    public void removeUpdates(TencentLocationListener listener) {
        LocationListener forward = forwards.remove(listener);
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (forward != null && lm != null) {
            lm.removeUpdates(forward);
        }
    }
}
