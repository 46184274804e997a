/*
 * Lists the places of the selected categories in a ListView and opens PlaceInfoActivity for a
 * tapped row. A distance-only places event refreshes the distances in the current adapter. Any
 * other event builds a new PlacesAdapter from the model. Events arrive only while the fragment is
 * resumed.
 */
package com.lorvelin.iastana.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvelin.iastana.R;
import com.lorvelin.iastana.activities.PlaceInfoActivity;
import com.lorvelin.iastana.activities.TabNavigationActivity;
import com.lorvelin.iastana.interfaces.IPlacesObserver;
import com.lorvelin.iastana.model.PlacesAdapter;
import com.lorvelin.iastana.model.PlacesModel;
import com.lorvelin.iastana.model.PlacesObservable;
import com.lorvelin.iastana.model.constants.PlacesEvents;
import com.lorvelin.iastana.model.vo.PlaceVO;

public class ListFragment extends Fragment implements IPlacesObserver {

	private PlacesModel mPlacesModel;
	private PlacesObservable mPlacesObservable;

	/**
	 * Static and reused like the other tabs' views: an old parent loses it before inflation, and
	 * on InflateException the earlier view is returned.
	 */
	private static View view;
	
	private ListView mListView;

	private PlacesAdapter mPlacesAdapter;

	public ListFragment() {
		super();
		mPlacesModel = PlacesModel.getInstance();
		mPlacesObservable = PlacesObservable.getInstance();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view != null) {
	        ViewGroup parent = (ViewGroup) view.getParent();
	        if (parent != null)
	            parent.removeView(view);
	    }
	    try {
	        view = inflater.inflate(R.layout.fragment_list, container, false);
	    } catch (InflateException e) {
	    	//do nothing
	    }					
        
        // mListView must be set before refreshView, which installs the adapter on it.
        mListView = (ListView) view.findViewById(R.id.listView);	
        refreshView();
        mListView.setClickable(true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are the PlaceVO objects held by the adapter; the place id goes as a string
				// under the activity's extra key.
				PlaceVO place = (PlaceVO) mListView.getItemAtPosition(position);

				Intent intent = new Intent(getActivity(), PlaceInfoActivity.class);
				intent.putExtra(TabNavigationActivity.EXTRA_MESSAGE, String.valueOf(place.id));
				startActivity(intent);
			}
		});
		return view;
	}
	
	@Override
	public void onPause() {
		mPlacesObservable.removeObserver(this);
		super.onPause();
	}
	
	@Override
	public void onResume() {
		mPlacesObservable.registerObserver(this);
		super.onResume();
	}

	@Override
	public void handleEvent(String event) {
		if (event.equals(PlacesEvents.UPDATED_PLACES_DISTANCE_CHANGES_READY)) {
			// Skipped while no adapter exists, that is, before refreshView has run with an
			// activity present.
			if (mPlacesAdapter != null) {
				mPlacesAdapter.updateDistanceForAll();
			}

		}
		else {
			refreshView();
		}
	}
	
	private void refreshView() {
		// Without an activity there is no context for the adapter, so the list stays as it is.
		if(getActivity() != null) {
			PlaceVO[] places = mPlacesModel.getPlacesInSelectedCategories();

			mPlacesAdapter = new PlacesAdapter(getActivity(), R.layout.listview_item_row, places);
			mListView.setAdapter(mPlacesAdapter);
		}
	}

}
