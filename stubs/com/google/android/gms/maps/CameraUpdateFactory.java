// Stand-in for the Google Maps CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {

    /**
     * The zoom is dropped here, while Google Maps applies it.
     */
    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null);
    }
}
