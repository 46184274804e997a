/*
 * Runs the real launch path in one Robolectric test. It takes whichever screen the launcher opens,
 * and when that is the instructions it taps Start to reach the tabs. The order matters: the API
 * address property is set before anything starts, and a location fix is simulated before the list
 * tab is selected. The run then polls the main looper for rows, draws the decor view into a bitmap
 * and prints the titles.
 */
package com.lorvelin.iastana;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;

import com.lorvelin.iastana.activities.HowToActivity;
import com.lorvelin.iastana.activities.TabNavigationActivity;
import com.lorvelin.iastana.model.vo.PlaceVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;

import webapi.WebApiServer;

/**
 * Starts the app as a phone would: the launcher under Robolectric, the stub web API on loopback,
 * a location fix from -Dlatitude and -Dlongitude; writes target/screen.png and prints the list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        WebApiServer server = new WebApiServer(new File("stubs/webapi"));
        // Set before the launcher is built, so all app code started afterwards sees this server's
        // address.
        System.setProperty("iastana.api", server.getAddress());

        // setup() runs create, start and resume; the launcher's onCreate has already started the
        // next screen, and the shadow records its intent.
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        // Only a first run branches; on a later run the launcher's intent already targets the tabs
        // screen.
        if (intent.getComponent().getClassName().equals(HowToActivity.class.getName())) {
            // A first run: the user reads the instructions and taps Start.
            HowToActivity howTo = Robolectric.buildActivity(HowToActivity.class, intent).setup().get();
            howTo.onOptionsItemSelected(new RoboMenuItem(R.id.action_start));
            intent = shadowOf(howTo).getNextStartedActivity();
        }
        TabNavigationActivity tabs = Robolectric.buildActivity(TabNavigationActivity.class, intent).setup().get();

        Location location = new Location(LocationManager.GPS_PROVIDER);
        // Defaults apply when the properties are absent; a malformed value throws
        // NumberFormatException and ends the run.
        location.setLatitude(Double.parseDouble(System.getProperty("latitude", "51.1283")));
        location.setLongitude(Double.parseDouble(System.getProperty("longitude", "71.4305")));
        // Wall and elapsed times of now make the simulated fix current rather than stale.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) tabs.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(location);

        tabs.getActionBar().setSelectedNavigationItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) tabs.findViewById(R.id.listView);
        long end = System.currentTimeMillis() + 20000;
        // Answers from the server arrive off the main thread, so the loop alternates idling the
        // main looper, which runs their posted results, with 50 ms sleeps. After 20 s it carries
        // on with whatever the list holds, possibly nothing.
        while (list.getCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle lets views changed by the last answer settle before drawing.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = tabs.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the decor view captures the whole window, action bar included, into the ARGB
        // bitmap.
        screen.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
        System.out.println("Places in the list tab:");
        for (int i = 0; i < list.getCount(); i++) {
            PlaceVO place = (PlaceVO) list.getItemAtPosition(i);
            System.out.println("  " + place.title);
        }
        server.stop();
    }
}
