// Stand-in for the vendor location SDK's TencentLocation: one position fix.
package com.tencent.map.geolocation;

public class TencentLocation {
    /** The error code of a successful fix. */
    public static final int ERROR_OK = 0;

    private final double latitude;
    private final double longitude;

    public TencentLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
