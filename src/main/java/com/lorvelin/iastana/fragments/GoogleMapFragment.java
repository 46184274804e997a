/*
 * Draws the places model on a Google map through BeyondAR's map plugin, adds a marker for the
 * user, and opens PlaceInfoActivity when a place marker is tapped. onCreateView gets the map from
 * the nested MapFragment, builds a world, adds it to the map and moves the camera. If no map is
 * available, it returns the view with nothing drawn. While resumed, the fragment observes places
 * events. Each event other than a distance-only update clears the map and rebuilds the world,
 * plugin and user marker, moving location updates to the new objects.
 */
package com.lorvelin.iastana.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beyondar.android.plugin.googlemap.GoogleMapWorldPlugin;
import com.beyondar.android.util.location.BeyondarLocationManager;
import com.beyondar.android.world.GeoObject;
import com.beyondar.android.world.World;
import com.lorvelin.iastana.R;
import com.lorvelin.iastana.activities.PlaceInfoActivity;
import com.lorvelin.iastana.activities.TabNavigationActivity;
import com.lorvelin.iastana.interfaces.IPlacesObserver;
import com.lorvelin.iastana.model.PlacesModel;
import com.lorvelin.iastana.model.PlacesObservable;
import com.lorvelin.iastana.model.constants.PlacesEvents;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

public class GoogleMapFragment extends Fragment implements IPlacesObserver, GoogleMap.OnMarkerClickListener {
	
	/**
	 * Id given to the user marker; tapping a marker with this id opens nothing.
	 */
	private static final int CURRENT_USERNAME_LOCATION_ID = 0;

	private static View view;
	
	private GoogleMap mMap;
	private GoogleMapWorldPlugin mGoogleMapPlugin;
	private PlacesModel placesModel = PlacesModel.getInstance();
	private PlacesObservable mPlacesObservable = PlacesObservable.getInstance();

	private World mWorld;
	private GeoObject mUser;
	
	
	public GoogleMapFragment() {}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view != null) {
	        ViewGroup parent = (ViewGroup) view.getParent();
	        if (parent != null) {
	            parent.removeView(view);
	        }
	    }
	    try {
	        view = inflater.inflate(R.layout.fragment_map, container, false);
	    } catch (InflateException e) {
	    	//do nothing
	    }
	 
	    Activity activity = getActivity();
	    // The map fragment is found by its layout id through the activity's fragment manager. mMap
	    // stays null when getMap gives no map, and handleEvent then does nothing.
	    MapFragment mapFrag = (MapFragment) activity.getFragmentManager().findFragmentById(R.id.map);
		mMap = mapFrag.getMap();
		
		if (mMap == null) {
		    return view;
		}
		else {
			// Removes anything already on the map before the new world's markers are added.
			mMap.clear();

			mMap.setOnMarkerClickListener(this);
			
			mWorld = placesModel.generateWorldWithGeoObjects(false, false);
			addWorldToMap();
		    
		    // Must come after addWorldToMap, which creates the plugin whose position is read here.
		    // The camera jumps there at zoom 15, then animates out to zoom 12 over 2000 ms.
		    CameraUpdate location = CameraUpdateFactory.newLatLngZoom(mGoogleMapPlugin.getLatLng(), 15);
		    mMap.moveCamera(location);
		    
		    CameraUpdate zoom = CameraUpdateFactory.zoomTo(12);
		    mMap.animateCamera(zoom, 2000, null);
		    
		    return view;
		}
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		GeoObject geoObject = mGoogleMapPlugin.getGeoObjectOwner(marker);
		
		// Returning false keeps GoogleMap's default marker handling, for the user marker, unknown
		// markers and opened places alike.
		if (geoObject == null || geoObject.getId() == CURRENT_USERNAME_LOCATION_ID) {
			return false;
		}

	    Intent intent = new Intent(getActivity(), PlaceInfoActivity.class);
		intent.putExtra(TabNavigationActivity.EXTRA_MESSAGE, String.valueOf(geoObject.getId()));
		startActivity(intent);
		return false;
	}

	@Override
	public void handleEvent(String event) {
		// Distance-only updates are ignored. Any other event rebuilds the map, when there is one.
		// Only this fragment's world and user marker stop getting location updates.
		if (mMap != null && !event.equals(PlacesEvents.UPDATED_PLACES_DISTANCE_CHANGES_READY)) {
			if (mWorld != null) {
				mMap.clear();
				BeyondarLocationManager.removeWorldLocationUpdate(mWorld);
				BeyondarLocationManager.removeGeoObjectLocationUpdate(mUser);
				mWorld = null;
			}
			
			mWorld = placesModel.generateWorldWithGeoObjects(true, false);
			addWorldToMap();
		}
	}
	
	/**
	 * Builds a new plugin for mMap on every call, so onMarkerClick resolves markers through the
	 * latest world. The user marker starts at the world's position and is registered, with the
	 * world, for location updates. handleEvent removes both registrations before calling this
	 * again.
	 */
	private void addWorldToMap() {
		
		//Creating plugin
		mGoogleMapPlugin = new GoogleMapWorldPlugin(getActivity());
	    mGoogleMapPlugin.setGoogleMap(mMap);
	    
	    //Adding the plugin to the world
	    mWorld.addPlugin(mGoogleMapPlugin);
	    
	    //Creating the current user mark object
	    mUser = new GeoObject(CURRENT_USERNAME_LOCATION_ID);
	    mUser.setGeoPosition(mWorld.getLatitude(), mWorld.getLongitude());
	    mUser.setImageResource(R.drawable.ic_flag);
	    mUser.setName(getResources().getString(R.string.you));
	    mWorld.addBeyondarObject(mUser);
	    
	    //Adding world in order to get location updates from geolocation sensors and/or the geo object updates
	    BeyondarLocationManager.addWorldLocationUpdate(mWorld);
	    BeyondarLocationManager.addGeoObjectLocationUpdate(mUser);
	}
	
	@Override
	public void onPause() {
		// Places events reach this fragment only between onResume and onPause.
		mPlacesObservable.removeObserver(this);
		super.onPause();
	}
	
	@Override
	public void onResume() {
		mPlacesObservable.registerObserver(this);
		super.onResume();
	}

}
