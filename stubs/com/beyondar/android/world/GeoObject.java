// Stand-in for BeyondAR's GeoObject: a BeyondarObject at a geographic position.
package com.beyondar.android.world;

public class GeoObject extends BeyondarObject {
    private double mLatitude;
    private double mLongitude;
    private double mAltitude;

    public GeoObject(long id) {
        super(id);
    }

    public void setGeoPosition(double latitude, double longitude) {
        setGeoPosition(latitude, longitude, mAltitude);
    }

    public void setGeoPosition(double latitude, double longitude, double altitude) {
        mLatitude = latitude;
        mLongitude = longitude;
        mAltitude = altitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
