// Stand-in for the Google Maps Marker: a titled point on the map; with no map drawn, its position
// goes unused.
package com.google.android.gms.maps.model;

public class Marker {
    private final String mTitle;

    public Marker(LatLng position, String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
}
