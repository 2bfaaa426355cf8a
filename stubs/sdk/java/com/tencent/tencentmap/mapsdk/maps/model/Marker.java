// Stand-in for the vendor map SDK's Marker: a clickable view inside the MapView, tagged with this Marker.
package com.tencent.tencentmap.mapsdk.maps.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class Marker {
    private final MarkerOptions options;
    private final FrameLayout view;
    private Object tag;
    private boolean clickable = true;

    /** Made by TencentMap.addMarker, which also supplies showInfoWindow and remove. */
    protected Marker(MarkerOptions options, FrameLayout view) {
        this.options = options;
        this.view = view;
        view.setTag(this);
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    /** Replaces what the marker view shows: an image of the resource, or the given view. */
    public void setIcon(BitmapDescriptor icon) {
        view.removeAllViews();
        View content = icon.view;
        if (content == null) {
            ImageView image = new ImageView(view.getContext());
            image.setImageResource(icon.resId);
            content = image;
        } else if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        view.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void showInfoWindow() {
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isClickable() {
        return clickable;
    }

    /** Takes the marker view off the map. */
    public void remove() {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
