// Stand-in for the Google Maps GoogleMap, without a map renderer: it keeps its markers, its
// marker click listener and its camera target.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();
    }

    private final List<Marker> mMarkers = new ArrayList<>();
    private OnMarkerClickListener mMarkerClickListener;
    private LatLng mCameraTarget;

    public Marker addMarker(LatLng position, String title) {
        Marker marker = new Marker(position, title);
        mMarkers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() {
        return mMarkers;
    }

    public void clear() {
        mMarkers.clear();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    /** What a tap on the marker does. */
    public boolean clickMarker(Marker marker) {
        return mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            mCameraTarget = update.target;
        }
    }

    /**
     * Moves the camera at once and calls onFinish before returning, whereas Google Maps animates
     * over the duration and calls back when the animation ends.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public LatLng getCameraTarget() {
        return mCameraTarget;
    }
}
