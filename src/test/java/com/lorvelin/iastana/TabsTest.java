/*
 * Robolectric tests of the tab screen. The list, live camera and map tabs each show the places and
 * open PlaceInfoActivity for the one tapped. Other tests cover collapsing the tabs, choosing a
 * category, keeping a single live fragment, recreating the screen and turning the compass arrows.
 * Tab index 0 is the camera and 2 is the map, and the main looper is idled after each switch so
 * that the fragment transaction has run. The PlacesModel and PlacesObservable singletons and the
 * BeyondAR and Google Maps classes are read directly, to check state that no view shows.
 */
package com.lorvelin.iastana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beyondar.android.fragment.BeyondarFragment;
import com.beyondar.android.world.BeyondarObject;
import com.beyondar.android.world.World;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.lorvelin.iastana.activities.CategoriesActivity;
import com.lorvelin.iastana.activities.PlaceInfoActivity;
import com.lorvelin.iastana.activities.TabNavigationActivity;
import com.lorvelin.iastana.compassview.CompassView;
import com.lorvelin.iastana.model.PlacesModel;
import com.lorvelin.iastana.model.PlacesObservable;
import com.lorvelin.iastana.fragments.CameraLiveFragment;
import com.lorvelin.iastana.model.vo.PlaceVO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TabsTest extends AppTest {

    /**
     * Pops the next started activity from Robolectric's queue, so each call uses up one intent. If
     * no activity was started, the intent is null and getComponent fails. The extra is the place
     * id as a string, and callers compare it with String.valueOf of an id.
     */
    private static String openedPlace(TabNavigationActivity tabs) {
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(PlaceInfoActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(TabNavigationActivity.EXTRA_MESSAGE);
    }

    @Test
    public void listRowsShowThePlaceAndOpenIt() {
        TabNavigationActivity tabs = openTabsWithPlaces().get();
        ListView list = placesList(tabs);
        // populateItems makes the list create its row views, which getChildAt needs. The distance
        // is expected in whole metres, such as "120 m".
        shadowOf(list).populateItems();
        View row = list.getChildAt(2);
        PlaceVO place = (PlaceVO) list.getItemAtPosition(2);
        assertEquals(place.title, ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.txtDistance)).getText().toString().matches("\\d+ m"));
        assertNotNull(((ImageView) row.findViewById(R.id.imgIcon)).getDrawable());

        shadowOf(list).performItemClick(2);
        assertEquals(String.valueOf(place.id), openedPlace(tabs));
    }

    @Test
    public void liveWorldHoldsAViewPerPlaceAndOpensIt() {
        TabNavigationActivity tabs = openTabsWithPlaces().get();
        tabs.getActionBar().setSelectedNavigationItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        BeyondarFragment camera = (BeyondarFragment) tabs.getFragmentManager().findFragmentById(R.id.beyondarFragment);
        // Each object's image URI must be the path of a file that exists on disk.
        ArrayList<BeyondarObject> objects = new ArrayList<>(camera.getWorld().getBeyondarObjectList());
        assertEquals(8, objects.size());
        for (BeyondarObject object : objects) {
            assertTrue(new File(object.getImageUri()).isFile());
        }

        CameraLiveFragment live = (CameraLiveFragment) tabs.getFragmentManager().findFragmentByTag("live");
        // setOnClickBeyondarObjectListener in BeyondarFragment here has an empty body, so the tap
        // is made by calling the live fragment's handler with the fourth object. subList is copied
        // because the handler takes an ArrayList.
        live.onClickBeyondarObject(new ArrayList<>(objects.subList(3, 4)));
        assertEquals(String.valueOf(objects.get(3).getId()), openedPlace(tabs));
    }

    @Test
    public void mapHasAMarkerPerPlaceAndTheUsersFlag() {
        TabNavigationActivity tabs = openTabsWithPlaces().get();
        tabs.getActionBar().setSelectedNavigationItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        GoogleMap map = ((MapFragment) tabs.getFragmentManager().findFragmentById(R.id.map)).getMap();
        assertEquals(9, map.getMarkers().size());
        assertEquals(LATITUDE, map.getCameraTarget().latitude, 1e-9);
        assertEquals(LONGITUDE, map.getCameraTarget().longitude, 1e-9);

        // The loop keeps the last marker titled with the you string; if none matches, null is
        // clicked.
        Marker flag = null;
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle().equals(tabs.getString(R.string.you))) {
                flag = marker;
            }
        }
        // clickMarker hands the tap to the listener the screen set. The user's flag must open
        // nothing, while a place marker must open the place whose title matches, looked up in
        // PlacesModel by the id in the extra.
        map.clickMarker(flag);
        assertNull(shadowOf(tabs).getNextStartedActivity());
        Marker place = map.getMarkers().get(0);
        map.clickMarker(place);
        assertEquals(place.getTitle(), PlacesModel.getInstance().getPlaceById(Integer.parseInt(openedPlace(tabs))).title);
    }

    @Test
    public void aPlacesEventOnTheMapKeepsTheCamerasWorldAndOneFlag() throws Exception {
        ActivityController<TabNavigationActivity> tabs = openTabsWithPlaces();
        // Both the camera and the map tab are created before the category is chosen, so the places
        // event reaches the map while the camera's World exists.
        tabs.get().getActionBar().setSelectedNavigationItem(0);
        tabs.get().getActionBar().setSelectedNavigationItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        World camera = ((BeyondarFragment) tabs.get().getFragmentManager().findFragmentById(R.id.beyondarFragment)).getWorld();
        chooseCategory(tabs, "All");
        // The name passed to locationUpdates matches BeyondarLocationManager's list of geo
        // objects, and exactly one registered object is expected. A fix 0.0004 degrees further
        // north must then still move the camera's World.
        assertEquals(1, locationUpdates("sGeoObjects").size());
        sendFix(LATITUDE + 0.0004, LONGITUDE);
        assertEquals(LATITUDE + 0.0004, camera.getLatitude(), 1e-9);
    }

    @Test
    public void collapseShowsTheTabAloneAndExpandBringsTheTabsBack() {
        TabNavigationActivity tabs = openTabsWithPlaces().get();
        LinearLayout content = (LinearLayout) tabs.findViewById(R.id.linearLayout);
        // clickMenuItem returns true only when the screen handled the item.
        assertTrue(shadowOf(tabs).clickMenuItem(R.id.action_collapse_tabs));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, tabs.getActionBar().getNavigationMode());
        assertEquals(1, content.getChildCount());
        assertNotNull(optionsMenu(tabs).findItem(R.id.action_expand_tabs));

        assertTrue(shadowOf(tabs).clickMenuItem(R.id.action_expand_tabs));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, tabs.getActionBar().getNavigationMode());
        assertEquals(0, content.getChildCount());
        assertNotNull(optionsMenu(tabs).findItem(R.id.action_collapse_tabs));
    }

    /**
     * Counts the CameraLiveFragment instances in any iterable; for example, a list holding one
     * CameraLiveFragment and one MapFragment gives 1. It takes an Iterable so that both the
     * fragment manager's list and the observers list fit.
     */
    private static long liveFragments(Iterable<?> fragments) {
        long count = 0;
        for (Object fragment : fragments) {
            count += fragment instanceof CameraLiveFragment ? 1 : 0;
        }
        return count;
    }

    @Test
    public void resumingAndReturningToTheLiveTabKeepsOneLiveFragment() throws Exception {
        ActivityController<TabNavigationActivity> tabs = openTabs();
        // Pausing and resuming, then leaving the live tab and coming back, must not leave a second
        // CameraLiveFragment, either attached or registered as a places observer.
        tabs.pause().resume();
        tabs.get().getActionBar().setSelectedNavigationItem(1);
        tabs.get().getActionBar().setSelectedNavigationItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, liveFragments(tabs.get().getFragmentManager().getFragments()));
        // The observers field is read by reflection, so renaming it in PlacesObservable makes
        // getDeclaredField throw NoSuchFieldException.
        Field observers = PlacesObservable.class.getDeclaredField("observers");
        observers.setAccessible(true);
        assertEquals(1, liveFragments((List<?>) observers.get(PlacesObservable.getInstance())));
    }

    @Test
    public void aRecreatedScreenKeepsTheSelectedTab() {
        ActivityController<TabNavigationActivity> tabs = openTabsWithPlaces();
        // A recreated screen must keep tab 1; after the collapse, a recreated screen must report
        // index 0 instead.
        tabs.recreate();
        assertEquals(1, tabs.get().getActionBar().getSelectedNavigationIndex());
        assertTrue(shadowOf(tabs.get()).clickMenuItem(R.id.action_collapse_tabs));
        tabs.recreate();
        assertEquals(0, tabs.get().getActionBar().getSelectedNavigationIndex());
    }

    /**
     * Follows Android's order of events. The tab screen pauses before CategoriesActivity is built
     * from the intent it started. Every row equal to the name is clicked. Once that screen is
     * finishing, it pauses, the tab screen resumes, and only then is it stopped and destroyed. A
     * name with no row clicks nothing, and the isFinishing assert then fails.
     */
    private static void chooseCategory(ActivityController<TabNavigationActivity> tabs, String name) {
        assertTrue(shadowOf(tabs.get()).clickMenuItem(R.id.action_categories));
        Intent intent = shadowOf(tabs.get()).getNextStartedActivity();
        tabs.pause();
        ActivityController<CategoriesActivity> categories = Robolectric.buildActivity(CategoriesActivity.class, intent).setup();
        ListView list = (ListView) categories.get().findViewById(R.id.listView);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).equals(name)) {
                shadowOf(list).performItemClick(i);
            }
        }
        assertTrue(categories.get().isFinishing());
        categories.pause();
        tabs.resume();
        categories.stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aChosenCategoryLeavesOnlyItsPlaces() {
        ActivityController<TabNavigationActivity> tabs = openTabsWithPlaces();
        chooseCategory(tabs, "Museums");
        ListView list = placesList(tabs.get());
        assertEquals(2, list.getCount());
        for (int i = 0; i < list.getCount(); i++) {
            assertEquals("1", ((PlaceVO) list.getItemAtPosition(i)).categoryId);
        }
        chooseCategory(tabs, "All");
        assertEquals(8, placesList(tabs.get()).getCount());
    }

    @Test
    public void turningThePhoneTurnsTheArrows() {
        ActivityController<TabNavigationActivity> tabs = openTabsWithPlaces();
        SensorManager sensors = (SensorManager) tabs.get().getSystemService(android.content.Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetic);
        // The sensors are added before the pause and resume, so anything the screen registers on
        // resume finds them.
        tabs.pause().resume();
        ListView list = placesList(tabs.get());
        shadowOf(list).populateItems();
        CompassView compass = (CompassView) list.getChildAt(0).findViewById(R.id.compassView);

        // Gravity along z means the phone lies flat, face up. The horizontal part of the magnetic
        // field lies along +y in the first reading and along +x in the second, both of size 30.
        // North therefore swings a quarter turn, and the arrow must turn by 90 degrees, to within
        // 0.5.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0, 0, 9.81f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetic).setValues(new float[]{0, 30, -40}).build());
        float north = compass.getRotation();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetic).setValues(new float[]{30, 0, -40}).build());
        assertEquals(90, Math.abs(compass.getRotation() - north), 0.5);
    }
}
