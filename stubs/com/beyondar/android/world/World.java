// Stand-in for BeyondAR's World: the user's position, the objects around it and the plugins that
// are told of each object added; with nothing rendered, the default image goes unused.
package com.beyondar.android.world;

import android.content.Context;

import com.beyondar.android.plugin.googlemap.GoogleMapWorldPlugin;

import java.util.ArrayList;
import java.util.List;

public class World {
    private final List<BeyondarObject> mObjects = new ArrayList<>();
    private final List<GoogleMapWorldPlugin> mPlugins = new ArrayList<>();
    private double mLatitude;
    private double mLongitude;

    public World(Context context) {
    }

    public void setDefaultImage(int resource) {
    }

    public void clearWorld() {
        mObjects.clear();
    }

    public void addBeyondarObject(BeyondarObject object) {
        mObjects.add(object);
        for (GoogleMapWorldPlugin plugin : mPlugins) {
            plugin.onBeyondarObjectAdded(object);
        }
    }

    public List<BeyondarObject> getBeyondarObjectList() {
        return mObjects;
    }

    public void addPlugin(GoogleMapWorldPlugin plugin) {
        mPlugins.add(plugin);
        plugin.setup(this);
    }

    public void setGeoPosition(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
