/*
 * Keeps the latest accelerometer and magnetic field readings. Once both have arrived, it turns
 * them into a rotation matrix and an azimuth in degrees. After each reading that yields a matrix,
 * it walks the window's whole view tree and gives the azimuth to every CompassView it finds.
 * Listeners are registered in onResume and removed in onPause, so no readings arrive while the
 * screen is hidden. getAzimuth lets a compass that is set up later start from the last heading.
 */
package com.lorvelin.iastana.compassview;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Follows the phone's heading from the accelerometer and the magnetic field sensors while resumed,
 * and turns the CompassViews on its screen when the heading changes.
 */
public class CompassSensorsActivity extends Activity implements SensorEventListener {

    private float[] mGravity;
    private float[] mGeomagnetic;
    /**
     * Degrees from getOrientation's first angle, which lies between -180 and 180; it stays 0 until
     * both sensors have reported.
     */
    private float mAzimuth;

    public float getAzimuth() {
        return mAzimuth;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Cloned because the system may reuse an event's values array for later events.
            mGravity = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            mGeomagnetic = event.values.clone();
        }
        float[] rotation = new float[9];
        // getRotationMatrix returns false when the readings give no usable matrix, for example in
        // free fall; the previous azimuth is then kept and no compass is turned.
        if (mGravity != null && mGeomagnetic != null
                && SensorManager.getRotationMatrix(rotation, null, mGravity, mGeomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(rotation, orientation);
            mAzimuth = (float) Math.toDegrees(orientation[0]);
            turnCompasses(getWindow().getDecorView());
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Depth-first over the view tree; the search does not go inside a CompassView, and plain views
     * that are neither CompassView nor ViewGroup are skipped.
     */
    private void turnCompasses(View view) {
        if (view instanceof CompassView) {
            ((CompassView) view).setHeading(mAzimuth);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                turnCompasses(group.getChildAt(i));
            }
        }
    }
}
