/*
 * Shows places as geo objects in a BeyondAR camera view and opens PlaceInfoActivity for a tapped
 * object. onCreateView inflates the layout, finds the BeyondarFragment inside it, builds a world
 * from the places model, tunes rendering and registers the world for location updates. Every
 * places event, and every resume, replaces the world with a newly generated one and moves location
 * updates from the old world to the new.
 */
package com.lorvelin.iastana.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beyondar.android.fragment.BeyondarFragment;
import com.beyondar.android.util.location.BeyondarLocationManager;
import com.beyondar.android.view.OnClickBeyondarObjectListener;
import com.beyondar.android.world.BeyondarObject;
import com.beyondar.android.world.World;
import com.lorvelin.iastana.R;
import com.lorvelin.iastana.activities.PlaceInfoActivity;
import com.lorvelin.iastana.activities.TabNavigationActivity;
import com.lorvelin.iastana.interfaces.IPlacesObserver;
import com.lorvelin.iastana.model.PlacesModel;
import com.lorvelin.iastana.model.PlacesObservable;
import com.lorvelin.iastana.model.constants.PlacesEvents;

import java.util.ArrayList;

public class CameraLiveFragment extends Fragment implements IPlacesObserver, OnClickBeyondarObjectListener {

    private PlacesModel placesModel = PlacesModel.getInstance();
    private PlacesObservable placesObservable = PlacesObservable.getInstance();

    private BeyondarFragment mBeyondarFragment;

    private World mWorld;

    /**
     * Static, so the last inflated view is shared across instances; it is detached from any old
     * parent before a new one is inflated.
     */
    private static View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        // If inflation throws InflateException, the view from an earlier call is returned
        // unchanged.
        try {
            view = inflater.inflate(R.layout.fragment_camera_live, container,
                    false);
        } catch (InflateException e) {
            // do nothing
        }

        placesObservable.registerObserver(this);

        // In order to control the BeyondarFragment you have to get it from
        // the Fragment manager, and use the id you used in your xml file.
        mBeyondarFragment = (BeyondarFragment) getFragmentManager().findFragmentById(R.id.beyondarFragment);

        // The first argument is false here; handleEvent passes true when it rebuilds the world.
        mWorld = placesModel.generateWorldWithGeoObjects(false, true);
        mBeyondarFragment.setWorld(mWorld);

        mBeyondarFragment.setDistanceFactor(100);
        mBeyondarFragment.setMaxDistanceToRender(100000);
        mBeyondarFragment.setPushAwayDistance(8);
        mBeyondarFragment.setPullCloserDistance(18);

        mBeyondarFragment.setMaxRealWorldDistance(10000);
        mBeyondarFragment.setMinRealWorldDistance(0);

        // Set the listener to get click events
        mBeyondarFragment.setOnClickBeyondarObjectListener(this);

        // Keeps BeyondarLocationManager updating this world's location; handleEvent unregisters it
        // before replacing it.
        BeyondarLocationManager.addWorldLocationUpdate(mWorld);

        return view;
    }

    /**
     * The observer registered in onCreateView goes with the view, so a view created again does not
     * add a second one and a removed fragment is no longer notified.
     */
    @Override
    public void onDestroyView() {
        placesObservable.removeObserver(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Runs the same rebuild as a places event, before super.onResume, so the camera view shows
        // current places after every resume.
        handleEvent(PlacesEvents.FORCE_UPDATE);
        super.onResume();
    }

    @Override
    public void handleEvent(String event) {
        // The old world leaves location updates first, for any event, so only the current world
        // keeps being updated.
        if (mWorld != null) {
            BeyondarLocationManager.removeWorldLocationUpdate(mWorld);
        }

        // A new world is built only while the fragment is attached to its activity.
        if (isAdded()) {
            mWorld = placesModel.generateWorldWithGeoObjects(true, true);
            mBeyondarFragment.setWorld(mWorld);
            BeyondarLocationManager.addWorldLocationUpdate(mWorld);
        }
    }

    @Override
    public void onClickBeyondarObject(ArrayList<BeyondarObject> beyondarObjects) {
        // Only the first object of a tap is opened, and an empty list is ignored; its id goes as a
        // string under the activity's extra key.
        if(beyondarObjects.size() > 0 ) {
            Intent intent = new Intent(getActivity(), PlaceInfoActivity.class);
            intent.putExtra(TabNavigationActivity.EXTRA_MESSAGE, String.valueOf(beyondarObjects.get(0).getId()));
            startActivity(intent);
        }

    }
}
