// Stand-in for the vendor search SDK's TencentSearch: geocodes Suzhou place names from a small
// table and answers later on the main thread, as a network call would.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.Address2GeoParam;
import com.tencent.lbssearch.object.result.Address2GeoResultObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class TencentSearch {
    private static final String CITY = "苏州";
    // Place name -> {lat, lng}; "苏州" also matches "苏州市".
    private static final Map<String, float[]> PLACES = new LinkedHashMap<>();

    static {
        PLACES.put("苏州", new float[]{31.2990f, 120.5853f});
        PLACES.put("姑苏区", new float[]{31.3116f, 120.6178f});
        PLACES.put("工业园区", new float[]{31.3237f, 120.7235f});
        PLACES.put("高新区", new float[]{31.2985f, 120.5663f});
        PLACES.put("吴中区", new float[]{31.2624f, 120.6320f});
        PLACES.put("相城区", new float[]{31.3690f, 120.6420f});
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
    }

    /**
     * Finds the longest place name the address contains (so "苏州市吴中区" gives 吴中区). A region
     * other than Suzhou, or an address naming no known place, fails.
     */
    public void address2geo(Address2GeoParam param, final HttpResponseListener listener) {
        String address = param.getAddress() == null ? "" : param.getAddress();
        String region = param.getRegion();
        float[] found = null;
        int foundLength = 0;
        if (region == null || region.isEmpty() || region.contains(CITY)) {
            for (Map.Entry<String, float[]> e : PLACES.entrySet()) {
                if (address.contains(e.getKey()) && e.getKey().length() > foundLength) {
                    found = e.getValue();
                    foundLength = e.getKey().length();
                }
            }
        }
        if (found == null) {
            final String message = "address not found: " + address;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(1, message, new IllegalArgumentException(message));
                }
            });
            return;
        }
        final Address2GeoResultObject answer = new Address2GeoResultObject();
        answer.result = new Address2GeoResultObject.Address2GeoResult();
        answer.result.location = new Address2GeoResultObject.Location();
        answer.result.location.lat = found[0];
        answer.result.location.lng = found[1];
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(0, answer);
            }
        });
    }
}
