// Stand-in for the vendor map SDK's TencentMap: keeps the camera, the markers and the open info
// window of one MapView. Markers are child views of the MapView whose tag is their Marker.
package com.tencent.tencentmap.mapsdk.maps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

public class TencentMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);

        void onInfoWindowClickLocation(int width, int height, int x, int y);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinished(CameraPosition position);
    }

    private final MapView mapView;
    private CameraPosition camera;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnCameraChangeListener cameraChangeListener;
    // The marker whose info window is open, and the view shown for it (null if it has none).
    private Marker infoMarker;
    private View infoView;

    TencentMap(MapView mapView) {
        this.mapView = mapView;
    }

    /** Moves at once, then tells the camera listener, as a map does after a move. */
    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        placeViews();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinished(camera);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        FrameLayout view = new FrameLayout(mapView.getContext());
        final Marker marker = new Marker(options, view) {
            @Override
            public void showInfoWindow() {
                openInfoWindow(this);
            }

            @Override
            public void remove() {
                if (infoMarker == this) {
                    closeInfoWindow();
                }
                super.remove();
            }
        };
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!marker.isClickable()) {
                    return;
                }
                // A listener returning true consumes the tap; otherwise the info window opens.
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
            }
        });
        mapView.addView(view, wrapContent());
        if (infoView != null) {
            // The open info window stays above the markers.
            infoView.bringToFront();
        }
        placeViews();
        return marker;
    }

    /** Removes every marker and the info window. */
    public void clear() {
        closeInfoWindow();
        for (int i = mapView.getChildCount() - 1; i >= 0; i--) {
            if (mapView.getChildAt(i).getTag() instanceof Marker) {
                mapView.removeViewAt(i);
            }
        }
    }

    /** An open info window is built again by the new adapter. */
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
        if (infoMarker != null) {
            openInfoWindow(infoMarker);
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /**
     * Shows the adapter's window view, else its contents view, else the title; one window at a
     * time. A tap reaches the info-window listener unless the view has its own click listener.
     */
    private void openInfoWindow(Marker marker) {
        closeInfoWindow();
        infoMarker = marker;
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                view = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (view == null && marker.getTitle() != null) {
            TextView title = new TextView(mapView.getContext());
            title.setText(marker.getTitle());
            view = title;
        }
        if (view == null) {
            return;
        }
        if (!view.hasOnClickListeners()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (infoWindowClickListener != null && infoMarker != null) {
                        infoWindowClickListener.onInfoWindowClick(infoMarker);
                    }
                }
            });
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        infoView = view;
        mapView.addView(view, wrapContent());
        placeViews();
    }

    private void closeInfoWindow() {
        if (infoView != null) {
            mapView.removeView(infoView);
        }
        infoView = null;
        infoMarker = null;
    }

    /**
     * Puts each marker view with its bottom centre on its point, by a linear projection around
     * the camera target (256 px per 360 degrees at zoom 0, doubling per zoom level), and the info
     * window just above its marker. Without a camera everything sits in the middle.
     */
    void placeViews() {
        float centerX = mapView.getWidth() / 2f;
        float centerY = mapView.getHeight() / 2f;
        double scale = camera == null ? 0 : 256 * Math.pow(2, camera.zoom) / 360;
        for (int i = 0; i < mapView.getChildCount(); i++) {
            View child = mapView.getChildAt(i);
            if (!(child.getTag() instanceof Marker)) {
                continue;
            }
            Marker marker = (Marker) child.getTag();
            float x = centerX;
            float y = centerY;
            if (camera != null) {
                LatLng p = marker.getPosition();
                x += (float) ((p.longitude - camera.target.longitude) * scale);
                y -= (float) ((p.latitude - camera.target.latitude) * scale);
            }
            child.setTranslationX(x - child.getWidth() / 2f);
            child.setTranslationY(y - child.getHeight());
            if (marker == infoMarker && infoView != null) {
                infoView.setTranslationX(x - infoView.getWidth() / 2f);
                infoView.setTranslationY(y - child.getHeight() - infoView.getHeight());
            }
        }
    }

    private static FrameLayout.LayoutParams wrapContent() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
