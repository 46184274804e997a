/*
 * Tests how places load around a location fix against the local web API. The server's request log
 * shows which calls the app made, and toasts show what the user was told. AppTest resets the app's
 * singletons and the log before each test, delivers fixes through the shadow LocationManager, and
 * polls the main looper until answers arrive. The tests cover which places are listed, when a move
 * causes a new request, the language in request paths, a failed icon download, a missing network
 * and an error answer.
 */
package com.lorvelin.iastana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvelin.iastana.activities.TabNavigationActivity;
import com.lorvelin.iastana.model.PlacesModel;
import com.lorvelin.iastana.model.vo.PlaceVO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class LoadingTest extends AppTest {

    /**
     * Counts logged lines that begin with GET en/objects, the English places request.
     */
    private static long objectsRequests() {
        return server.requests.stream().filter(line -> line.startsWith("GET en/objects")).count();
    }

    @Test
    public void placesWithinTenKilometresFillTheList() {
        TabNavigationActivity activity = openTabsWithPlaces().get();
        ListView list = placesList(activity);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(((PlaceVO) list.getItemAtPosition(i)).title);
        }
        // Eight places are listed around the default fix, and the airport is not among them.
        assertEquals(8, titles.size());
        assertTrue(titles.contains("Baiterek Tower"));
        assertFalse(titles.contains("International Airport"));
        assertEquals(activity.getString(R.string.received_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLongMoveAsksAgainAndAShortOneOnlyRefreshesDistances() {
        ListView list = placesList(openTabsWithPlaces().get());
        // populateItems lays out the rows so that getChildAt(0) exists.
        shadowOf(list).populateItems();
        TextView distance = (TextView) list.getChildAt(0).findViewById(R.id.txtDistance);
        CharSequence before = distance.getText();
        int toasts = ShadowToast.shownToastCount();

        // 0.0004 degrees of latitude is about 44 m: the shown distance must change, but no toast
        // or request may follow.
        sendFix(LATITUDE + 0.0004, LONGITUDE);
        assertNotEquals(before.toString(), distance.getText().toString());
        assertEquals("no receiving-data toast, no request", toasts, ShadowToast.shownToastCount());

        // 0.003 degrees is about 333 m, which must lead to a second objects request; waitFor fails
        // after 15 s if it never comes.
        sendFix(LATITUDE + 0.003, LONGITUDE);
        waitFor(() -> objectsRequests() == 2);
    }

    @Test
    @Config(qualifiers = "kk")
    public void kazakhAsksForKzPlaces() {
        openTabsWithPlaces();
        // Under the kk locale qualifier, categories are requested under kk/ but places under kz/.
        assertTrue(server.requests.contains("GET kk/categories"));
        assertTrue(server.requests.get(server.requests.size() - 1).startsWith("GET kz/objects"));
    }

    /** Native graphics, so that the missing icon's empty answer fails to decode as on a device. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anIconThatFailsToLoadStillLetsThePlacesCome() throws Exception {
        Path icon = Paths.get("stubs/webapi/files/transport.png");
        Path aside = Paths.get("target/transport.png");
        // Moving the icon away leaves the server nothing to send for it. The finally block moves
        // it back even if waiting times out, since every test serves from the same folder.
        Files.move(icon, aside);
        try {
            TabNavigationActivity activity = openTabs().get();
            sendFix(LATITUDE, LONGITUDE);
            // Reaching the received-data toast shows that the failed icon did not hold back the
            // places.
            waitFor(() -> activity.getString(R.string.received_data).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Files.move(aside, icon);
        }
    }

    @Test
    public void noNetworkShowsTheConnectionError() {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network, the error must appear at once and the request log must stay
        // empty.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TabNavigationActivity activity = openTabs().get();
        sendFix(LATITUDE, LONGITUDE);
        assertEquals(activity.getString(R.string.connectionError), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void anAnswerThatIsNotOkShowsTheConnectionError() {
        TabNavigationActivity activity = openTabs().get();
        // Waits for the categories to load first, so the fix below leads to the places request.
        waitFor(() -> PlacesModel.getInstance().checkAllCategoriesSelected() && !PlacesModel.getInstance().categories.isEmpty());
        // Latitude 95 is outside -90 to 90, and the answer to this request is not OK; the list
        // must stay empty.
        sendFix(95, LONGITUDE);
        waitFor(() -> activity.getString(R.string.connectionError).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, placesList(activity).getCount());
    }
}
