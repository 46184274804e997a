// Stand-in for BeyondAR's BeyondarLocationManager: takes the fixes of the GPS and network
// providers from the system LocationManager, moves the registered worlds and geo objects to them
// and hands them on to the registered listeners.
package com.beyondar.android.util.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.beyondar.android.world.GeoObject;
import com.beyondar.android.world.World;

import java.util.ArrayList;
import java.util.List;

public class BeyondarLocationManager {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private static LocationManager sLocationManager;
    private static final List<World> sWorlds = new ArrayList<>();
    private static final List<GeoObject> sGeoObjects = new ArrayList<>();
    private static final List<LocationListener> sListeners = new ArrayList<>();

    private static final LocationListener sProviderListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            for (World world : new ArrayList<>(sWorlds)) {
                world.setGeoPosition(location.getLatitude(), location.getLongitude());
            }
            for (GeoObject geoObject : new ArrayList<>(sGeoObjects)) {
                geoObject.setGeoPosition(location.getLatitude(), location.getLongitude());
            }
            for (LocationListener listener : new ArrayList<>(sListeners)) {
                listener.onLocationChanged(location);
            }
        }
    };

    public static void setLocationManager(LocationManager locationManager) {
        sLocationManager = locationManager;
    }

    public static void enable() {
        for (String provider : PROVIDERS) {
            sLocationManager.requestLocationUpdates(provider, 0, 0, sProviderListener);
        }
    }

    public static void disable() {
        sLocationManager.removeUpdates(sProviderListener);
    }

    public static void addWorldLocationUpdate(World world) {
        sWorlds.add(world);
        for (String provider : PROVIDERS) {
            Location last = sLocationManager.getLastKnownLocation(provider);
            if (last != null) {
                world.setGeoPosition(last.getLatitude(), last.getLongitude());
                return;
            }
        }
    }

    public static void removeWorldLocationUpdate(World world) {
        sWorlds.remove(world);
    }

    public static void addGeoObjectLocationUpdate(GeoObject geoObject) {
        sGeoObjects.add(geoObject);
    }

    public static void removeGeoObjectLocationUpdate(GeoObject geoObject) {
        sGeoObjects.remove(geoObject);
    }

    public static void addLocationListener(LocationListener listener) {
        sListeners.add(listener);
    }

    public static void removeLocationListener(LocationListener listener) {
        sListeners.remove(listener);
    }
}
