// Stand-in for the Google Maps Marker: a titled point on the map.
package com.google.android.gms.maps.model;

public class Marker {
    private final LatLng mPosition;
    private final String mTitle;

    public Marker(LatLng position, String title) {
        mPosition = position;
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
}
