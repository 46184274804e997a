/*
 * Draws an arrow drawable stretched over the whole view and turns it with setRotation to the
 * bearing from the user to the place, minus the phone's heading. initializeCompass fixes the
 * bearing and the arrow, so it has to run before headings mean anything. After that,
 * CompassSensorsActivity calls setHeading on each sensor update.
 */
package com.lorvelin.iastana.compassview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;

/**
 * An arrow that points from the user toward a place, turned against the phone's heading.
 */
public class CompassView extends View {

    private float mBearing;
    private Drawable mArrow;

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initializeCompass(Location user, Location place, int arrowDrawable) {
        // Degrees east of true north, from Location.bearingTo.
        mBearing = user.bearingTo(place);
        mArrow = getResources().getDrawable(arrowDrawable);
        float heading = getContext() instanceof CompassSensorsActivity
                ? ((CompassSensorsActivity) getContext()).getAzimuth() : 0;
        setHeading(heading);
    }

    public void setHeading(float azimuth) {
        // Example: a place at bearing 90 with the phone heading 30 gives a clockwise rotation of
        // 60 degrees.
        setRotation(mBearing - azimuth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until initializeCompass has loaded the arrow.
        if (mArrow != null) {
            mArrow.setBounds(0, 0, getWidth(), getHeight());
            mArrow.draw(canvas);
        }
    }
}
