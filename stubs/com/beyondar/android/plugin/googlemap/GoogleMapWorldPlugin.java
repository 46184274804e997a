// Stand-in for BeyondAR's Google Maps plugin: a marker on the map for each geo object of its
// world, and the way back from a marker to its object.
package com.beyondar.android.plugin.googlemap;

import android.content.Context;

import com.beyondar.android.world.BeyondarObject;
import com.beyondar.android.world.GeoObject;
import com.beyondar.android.world.World;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.Map;

public class GoogleMapWorldPlugin {
    private final Map<Marker, GeoObject> mOwners = new HashMap<>();
    private GoogleMap mMap;
    private World mWorld;

    public GoogleMapWorldPlugin(Context context) {
    }

    public void setGoogleMap(GoogleMap map) {
        mMap = map;
    }

    public void setup(World world) {
        mWorld = world;
        for (BeyondarObject object : world.getBeyondarObjectList()) {
            onBeyondarObjectAdded(object);
        }
    }

    public void onBeyondarObjectAdded(BeyondarObject object) {
        if (mMap != null && object instanceof GeoObject) {
            GeoObject geoObject = (GeoObject) object;
            Marker marker = mMap.addMarker(new LatLng(geoObject.getLatitude(), geoObject.getLongitude()), geoObject.getName());
            mOwners.put(marker, geoObject);
        }
    }

    public GeoObject getGeoObjectOwner(Marker marker) {
        return mOwners.get(marker);
    }

    public LatLng getLatLng() {
        return new LatLng(mWorld.getLatitude(), mWorld.getLongitude());
    }
}
