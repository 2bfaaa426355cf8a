// Stand-in for the vendor search SDK's Address2GeoResultObject: the point an address was found at.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;

public class Address2GeoResultObject extends BaseObject {
    public Address2GeoResult result;

    public static class Address2GeoResult {
        public Location location;
    }

    public static class Location {
        public float lat;
        public float lng;
    }
}
