/*
 * Singleton LocationListener that turns location fixes into two levels of work. When the user
 * moves more than 100 m from the spot where places were last requested, it records the new
 * position and asks WebService for nearby places. A move of more than 5 m from the current
 * position only updates the current coordinates and asks PlacesModel to recompute distances. The
 * current coordinates feed getDistanceToPlace. getAltitudeForPlace gives a sequence of small
 * altitude offsets to places as they are parsed.
 */
package com.lorvelin.iastana.services;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

import com.lorvelin.iastana.model.PlacesModel;
import com.lorvelin.iastana.model.constants.GeoConstants;
import com.lorvelin.iastana.model.vo.PlaceVO;

public class LocationService implements LocationListener {

    private static volatile LocationService sInstance = null;

    /**
     * Position of the last places request. needUpdate measures from it. Starting at 0,0 makes the
     * first real fix count as a large move, which triggers the first request.
     */
    private double mLatitude = 0;
    private double mLongitude = 0;

    /**
     * Latest position used for distances. It changes on both big and small moves.
     */
    public double currentLatitude = 0;
    public double currentLongitude = 0;

    private WebService mWebService = WebService.getInstance();

    /**
     * Divisor of the 0.005 step. It doubles after each pass through the range, so the steps get
     * finer.
     */
    private double mAltitudeDiff = 2;

    /**
     * Starts at the top of the range, so the first value returned is one step below MAX_ALTITUDE.
     */
    private double mLastAltitudeForPlace = MAX_ALTITUDE;

    private static final double MIN_ALTITUDE = -0.004;
    private static final double MAX_ALTITUDE = 0.001;

    public static LocationService getInstance() {
        if (sInstance == null) {
            synchronized (LocationService.class) {
                if (sInstance == null)
                    sInstance = new LocationService();
            }
        }

        return sInstance;
    }


    //Сбросить значения текущих координат
    public void refresh() {
        // Zeroing both positions means the next fix is again treated as a large move, so places
        // are requested again.
        mLatitude = 0;
        mLongitude = 0;

        currentLatitude = 0;
        currentLongitude = 0;

    }

    public int getDistanceToPlace(PlaceVO place) {
        Location locationA = new Location("point A");
        locationA.setLatitude(place.latitude);
        locationA.setLongitude(place.longitude);

        Location locationB = new Location("point B");
        locationB.setLatitude(currentLatitude);
        locationB.setLongitude(currentLongitude);

        float distance = locationA.distanceTo(locationB);
        return Math.round(distance);
    }

    /**
     * Steps the shared value down through the range from MAX_ALTITUDE to MIN_ALTITUDE. With the
     * divisor at 2 the step is 0.0025, so the first call gives about -0.0015. Once the value drops
     * below MIN_ALTITUDE, that call returns MAX_ALTITUDE itself and the step halves to 0.00125.
     */
    public double getAltitudeForPlace() {
        double diff = 0.005 / mAltitudeDiff;
        mLastAltitudeForPlace -= diff;
        if (mLastAltitudeForPlace < MIN_ALTITUDE) {
            mLastAltitudeForPlace = MAX_ALTITUDE;
            mAltitudeDiff *= 2;
        }
        return mLastAltitudeForPlace;
    }

    @Override
    public void onLocationChanged(Location location) {

        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        // The large-move check comes first. It moves both stored positions, so after a request no
        // separate distance refresh runs for the same fix.
        if (needUpdate(latitude, longitude)) {
            updatePosition(latitude, longitude);
        } else if (needRefreshDistance(latitude, longitude)) {
            currentLatitude = latitude;
            currentLongitude = longitude;
            PlacesModel.getInstance().refreshDistanceForPlaces();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // AVAILABLE is not logged.
        if (status == LocationProvider.OUT_OF_SERVICE || status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
            Log.d("LocationListener status:", String.valueOf(status));
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    private void updatePosition(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;

        currentLatitude = mLatitude;
        currentLongitude = mLongitude;

        mWebService.requestPlaces(latitude, longitude);
        Log.v("LocationService_updatePosition", "Latitude " + String.valueOf(latitude) + " Longitude " + String.valueOf(longitude));
    }

    private boolean needUpdate(double latitude, double longitude) {
        Location locationA = new Location("point A");
        locationA.setLatitude(mLatitude);
        locationA.setLongitude(mLongitude);

        Location locationB = new Location("point B");
        locationB.setLatitude(latitude);
        locationB.setLongitude(longitude);

        return locationA.distanceTo(locationB) > GeoConstants.DISTANCE_FOR_UPDATE;
    }

    private boolean needRefreshDistance(double latitude, double longitude) {
        Location locationA = new Location("point A");
        locationA.setLatitude(currentLatitude);
        locationA.setLongitude(currentLongitude);

        Location locationB = new Location("point B");
        locationB.setLatitude(latitude);
        locationB.setLongitude(longitude);

        return locationA.distanceTo(locationB) > GeoConstants.DISTANCE_FOR_REFRESH_DISTANCE;
    }
}
