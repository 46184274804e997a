/*
 * Hosts three action-bar tabs (live camera, list and map). A TabListener adds each tab's fragment
 * once by tag and afterwards only attaches or detaches it. A menu item collapses the tabs: the bar
 * leaves tab mode and a new instance of the current tab's fragment class is put into
 * R.id.linearLayout. Expanding removes that copy and restores tab mode. mFragment, set on each tab
 * selection, and mIsCollapsed are shared by the menu code, the collapse code and onResume.
 * onCreate also binds the shared web service and places model to this activity, requests
 * categories, refreshes location and may open a place from a notification.
 */
package com.lorvelin.iastana.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.beyondar.android.util.location.BeyondarLocationManager;
import com.lorvelin.iastana.MainActivity;
import com.lorvelin.iastana.R;
import com.lorvelin.iastana.compassview.CompassSensorsActivity;
import com.lorvelin.iastana.fragments.CameraLiveFragment;
import com.lorvelin.iastana.fragments.GoogleMapFragment;
import com.lorvelin.iastana.fragments.ListFragment;
import com.lorvelin.iastana.model.PlacesModel;
import com.lorvelin.iastana.model.constants.AppState;
import com.lorvelin.iastana.services.LocationService;
import com.lorvelin.iastana.services.WebService;

public class TabNavigationActivity extends CompassSensorsActivity {
    /**
     * Extra key for place ids sent as strings to PlaceInfoActivity; the tab fragments use the same
     * key.
     */
    public static final String EXTRA_MESSAGE = "com.lorvelin.iastana.activities.TabNavigationActivity.MESSAGE";

    /**
     * Fragment of the last selected tab, set in onTabSelected; null until a tab is selected.
     */
    private Fragment mFragment;
    /**
     * Copy shown while the tabs are collapsed; null while the tabs are shown.
     */
    private Fragment mCollapsedFragment;

    private WebService mWebService;
    private PlacesModel mPlaceModel;

    private boolean mIsCollapsed;

    public TabNavigationActivity() {
        super();
        mIsCollapsed = false;
        mWebService = WebService.getInstance();
        mPlaceModel = PlacesModel.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tab_navigation);

        final ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // The tags let each listener find its existing fragment on later selections instead of
        // creating another one.
        ActionBar.Tab tab = actionBar.newTab()
                .setText(R.string.live)
                .setTabListener(new TabListener<CameraLiveFragment>(this, "live", CameraLiveFragment.class));
        actionBar.addTab(tab);

        tab = actionBar.newTab()
                .setText(R.string.list)
                .setTabListener(new TabListener<ListFragment>(this, "list", ListFragment.class));
        actionBar.addTab(tab);

        tab = actionBar.newTab()
                .setText(R.string.map)
                .setTabListener(new TabListener<GoogleMapFragment>(this, "map", GoogleMapFragment.class));
        actionBar.addTab(tab);

        // An index saved while the tabs were collapsed is -1, and the first tab stays selected.
        if (savedInstanceState != null && savedInstanceState.getInt("SAVED_INDEX") >= 0) {
            actionBar.setSelectedNavigationItem(savedInstanceState.getInt("SAVED_INDEX"));
        }

        mWebService.setActivity(this);
        mPlaceModel.setActivity(this);

        mWebService.requestCategories();
        LocationService.getInstance().refresh();

        // Stored place info is cleared first, so a place from a notification is added to an
        // emptied model and then opened by its id.
        mPlaceModel.clearPlacesInfo();

        BeyondarLocationManager.setLocationManager((LocationManager) getSystemService(Context.LOCATION_SERVICE));

        if (mPlaceModel.needToShowPlaceFromNotification()) {
            mPlaceModel.addPlace(mPlaceModel.placeFromNotification);
            mPlaceModel.noteThatPlaceFromNotificationShown();
            openPlaceInfoActivity(String.valueOf(mPlaceModel.placeFromNotification.id));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (mIsCollapsed) {
            getMenuInflater().inflate(R.menu.tab_navigation_collapsed, menu);
        } else {
            getMenuInflater().inflate(R.menu.tab_navigation, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_categories:
                openCategories();
                break;
            case R.id.action_settings:
                openSettings();
                break;
            case R.id.action_collapse_tabs:
                hideTabs();
                break;
            case R.id.action_expand_tabs:
                showTabs();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    private void openCategories() {
        Intent intent = new Intent(this, CategoriesActivity.class);
        startActivity(intent);
    }

    private void openSettings() {
        Intent intent = new Intent(this, HowToActivity.class);
        intent.putExtra(MainActivity.EXTRA_MESSAGE, AppState.NOT_FIRST_TIME);
        startActivity(intent);
    }

    private void openPlaceInfoActivity(String placeId) {
        Intent intent = new Intent(this, PlaceInfoActivity.class);
        intent.putExtra(EXTRA_MESSAGE, placeId);
        startActivity(intent);
    }

    /**
     * If no tab has been selected yet, mFragment is null. The caught NullPointerException then
     * ends the method with the bar in standard mode, mIsCollapsed true and no copy added. A failed
     * instantiation ends the same way.
     */
    private void hideTabs() {
        mIsCollapsed = true;
        invalidateOptionsMenu();            
        try {
            getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            // newInstance uses the public no-argument constructor, so the copy has none of the tab
            // fragment's arguments or saved state.
            mCollapsedFragment = mFragment.getClass().newInstance();
            getFragmentManager().beginTransaction().add(R.id.linearLayout, mCollapsedFragment).commit();
        } catch (InstantiationException | IllegalAccessException | NullPointerException e) {
            return;
        }
    }

    /**
     * Removes the collapsed copy from R.id.linearLayout and from the fragment manager before tab
     * navigation comes back. The removal is queued after the copy's add, so it also removes a copy
     * that hideTabs has only just queued.
     */
    private void showTabs() {
        mIsCollapsed = false;
        invalidateOptionsMenu();
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        linearLayout.removeAllViews();
        if (mCollapsedFragment != null) {
            getFragmentManager().beginTransaction().remove(mCollapsedFragment).commit();
            mCollapsedFragment = null;
        }
        getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    }

    /**
     * Keeps one fragment per tab, found by tag. The first selection adds it to
     * android.R.id.content, later selections attach it, and unselection detaches it while keeping
     * the instance in the fragment manager.
     */
    private class TabListener<T extends Fragment> implements ActionBar.TabListener {
        private final Activity myActivity;
        private final String myTag;
        private final Class<T> myClass;

        /**
         * Constructor used each time a new tab is created.
         * @param activity  The host Activity, used to instantiate the fragment
         * @param tag  The identifier tag for the fragment
         * @param cls  The fragment's class, so we can inflate it later
         */
        public TabListener(Activity activity, String tag, Class<T> cls) {
            myActivity = activity;
            myTag = tag;
            myClass = cls;
        }

        /* The following are each of the ActionBar.TabListener callbacks */
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            // Looking up through the activity's fragment manager also finds an instance kept from
            // an earlier selection.
            Fragment myFragment = myActivity.getFragmentManager().findFragmentByTag(myTag);
            if (myFragment == null) {
                myFragment = Fragment.instantiate(myActivity, myClass.getName());
                ft.add(android.R.id.content, myFragment, myTag);
            } else {
                ft.attach(myFragment);
            }
            // Updated whether the fragment was new or reused, so hideTabs and onResume see the
            // current tab.
            mFragment = myFragment;
        }

        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            Fragment myFragment = myActivity.getFragmentManager().findFragmentByTag(myTag);
            if (myFragment != null) {
                ft.detach(myFragment);
            }
        }

        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}

    }

    @Override
    public void onBackPressed() {
        // Back is consumed without calling the superclass, so the back key does not finish this
        // activity.
        return;
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // save the selected tab index
        savedInstanceState.putInt("SAVED_INDEX", getActionBar().getSelectedNavigationIndex());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs only when the camera tab is current. When expanded, the pair adds a new copy and
        // queues its removal, ending in tab mode. When collapsed, it removes the old copy and adds
        // a new one, ending collapsed. mIsCollapsed and the menu end as they began.
        if (mFragment instanceof CameraLiveFragment && !mIsCollapsed) {
            hideTabs();
            showTabs();
        }
        else if (mFragment instanceof CameraLiveFragment) {
            showTabs();
            hideTabs();
        }

        // LocationService listens only between onResume and onPause, where the same listener is
        // removed and the manager disabled.
        BeyondarLocationManager.enable();
        BeyondarLocationManager.addLocationListener(LocationService.getInstance());
    }

    @Override
    protected void onPause() {
        super.onPause();
        BeyondarLocationManager.disable();
        BeyondarLocationManager.removeLocationListener(LocationService.getInstance());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d(getLocalClassName(), "onDestroy");
    }

}
