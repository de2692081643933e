/*
 * Stand-in for Google Play services maps: keeps the markers, the camera and the info-window
 * listener the app sets, and draws nothing. getMarkers, getCameraTarget and clickInfoWindow let a
 * viewer or a test read the map and tap an info window as a user would.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final List<Marker> markers = new ArrayList<>();
    private OnInfoWindowClickListener infoWindowClickListener;
    private LatLng cameraTarget;
    private float cameraZoom;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition(), options.getTitle());
        markers.add(marker);
        return marker;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            cameraTarget = update.target;
        }
        cameraZoom = update.zoom;
    }

    /**
     * This ignores durationMs and finishes at once, while the real map animates first and calls
     * onFinish afterwards.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public void clickInfoWindow(Marker marker) {
        if (infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }
}
