// Stand-in for the Google Maps CameraUpdate: a new target, or none; with no map drawn, the zoom
// goes unused.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
