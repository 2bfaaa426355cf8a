// Stand-in for the vendor street-view SDK's StreetViewPanorama: shows the position it is set to as text.
package com.tencent.tencentmap.streetviewsdk;

import android.widget.TextView;

public class StreetViewPanorama {
    private final TextView text;

    StreetViewPanorama(TextView text) {
        this.text = text;
    }

    /** The text line of the view reads "latitude, longitude". */
    public void setPosition(double latitude, double longitude) {
        text.setText(latitude + ", " + longitude);
    }
}
