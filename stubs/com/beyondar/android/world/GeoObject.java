// Stand-in for BeyondAR's GeoObject: a BeyondarObject at a geographic position; with nothing
// rendered, the altitude goes unused.
package com.beyondar.android.world;

public class GeoObject extends BeyondarObject {
    private double mLatitude;
    private double mLongitude;

    public GeoObject(long id) {
        super(id);
    }

    public void setGeoPosition(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public void setGeoPosition(double latitude, double longitude, double altitude) {
        setGeoPosition(latitude, longitude);
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
