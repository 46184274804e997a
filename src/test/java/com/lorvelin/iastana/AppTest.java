package com.lorvelin.iastana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.widget.ListView;

import com.lorvelin.iastana.activities.TabNavigationActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import webapi.WebApiServer;

/** Runs the app from its launcher against the stub web API, with fixes sent as the device would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final double LATITUDE = 51.1283;
    public static final double LONGITUDE = 71.4305;

    protected static WebApiServer server;

    @Before
    public void resetApp() throws Exception {
        if (server == null) {
            server = new WebApiServer(new File("stubs/webapi"));
            System.setProperty("iastana.api", server.getAddress());
        }
        server.requests.clear();
        for (String name : new String[]{"model.PlacesModel", "model.PlacesObservable", "services.WebService", "services.LocationService"}) {
            Field instance = Class.forName("com.lorvelin.iastana." + name).getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        for (String name : new String[]{"sWorlds", "sGeoObjects", "sListeners"}) {
            locationUpdates(name).clear();
        }
    }

    /** A list that the BeyondAR location manager stand-in keeps, by its field's name. */
    protected static List<?> locationUpdates(String name) throws Exception {
        Field list = Class.forName("com.beyondar.android.util.location.BeyondarLocationManager").getDeclaredField(name);
        list.setAccessible(true);
        return (List<?>) list.get(null);
    }

    /** Starts the launcher and returns the intent of the screen that it opens. */
    protected static Intent launch() {
        Activity launcher = Robolectric.setupActivity(MainActivity.class);
        return shadowOf(launcher).getNextStartedActivity();
    }

    /** The tabs screen as a later run opens it. */
    protected static ActivityController<TabNavigationActivity> openTabs() {
        launch();
        return Robolectric.buildActivity(TabNavigationActivity.class, launch()).setup();
    }

    /** The tabs screen with the places around the default fix received. */
    protected static ActivityController<TabNavigationActivity> openTabsWithPlaces() {
        ActivityController<TabNavigationActivity> tabs = openTabs();
        sendFix(LATITUDE, LONGITUDE);
        waitFor(() -> placesList(tabs.get()).getCount() > 0);
        return tabs;
    }

    /** The screen that the activity started last, as the system would open it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void sendFix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Menu optionsMenu(Activity activity) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    /** Runs the main looper until the condition holds, while the network answers. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The list tab's list, the tab selected. */
    protected static ListView placesList(TabNavigationActivity activity) {
        activity.getActionBar().setSelectedNavigationItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) activity.findViewById(R.id.listView);
    }
}
