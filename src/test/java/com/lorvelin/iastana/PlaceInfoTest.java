/*
 * Opens place info screens from the list tab and checks what they show and what they start.
 * openPlace clicks the row with a given title and builds the screen that the click started. text
 * reads a TextView on that screen, and clicked clicks a view and returns the intent it started.
 * One place has every field filled and two others lack or null them, while the remaining tests
 * follow the pictures and shares screens.
 */
package com.lorvelin.iastana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvelin.iastana.activities.PicturesActivity;
import com.lorvelin.iastana.activities.PlaceInfoActivity;
import com.lorvelin.iastana.activities.SharesActivity;
import com.lorvelin.iastana.activities.TabNavigationActivity;
import com.lorvelin.iastana.model.PlacesModel;
import com.lorvelin.iastana.model.vo.PlaceVO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

public class PlaceInfoTest extends AppTest {

    /** The place info screen of the place with that title, opened from its list row. */
    private static PlaceInfoActivity openPlace(String title) {
        TabNavigationActivity tabs = openTabsWithPlaces().get();
        ListView list = placesList(tabs);
        for (int i = 0; i < list.getCount(); i++) {
            if (((PlaceVO) list.getItemAtPosition(i)).title.equals(title)) {
                // performItemClick runs the list's item listener; next() then fails unless the
                // tabs screen started PlaceInfoActivity.
                shadowOf(list).performItemClick(i);
            }
        }
        return next(tabs, PlaceInfoActivity.class);
    }

    private static String text(PlaceInfoActivity info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    private static Intent clicked(PlaceInfoActivity info, int id) {
        // performClick returns true only when a click listener ran.
        assertTrue(info.findViewById(id).performClick());
        return shadowOf(info).getNextStartedActivity();
    }

    @Test
    public void aPlaceWithEveryFieldShowsAndUsesThemAll() {
        PlaceInfoActivity info = openPlace("Baiterek Tower");
        assertEquals("Baiterek Tower", text(info, R.id.txtTitle));
        // The distance depends on the fix, so only its form is checked: digits, a space, then m.
        assertTrue(text(info, R.id.txtDistance).matches("\\d+ m"));
        assertEquals("A 97 m tower with a view over the whole city.", text(info, R.id.txtDescription));
        assertEquals("Nurzhol Boulevard 14", text(info, R.id.txtAddress));

        Intent call = clicked(info, R.id.txtPhone);
        // The phone row places the call itself with ACTION_CALL and a tel: URI.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+77172240000", call.getDataString());
        assertEquals("https://baiterek.example/", clicked(info, R.id.txtSite).getDataString());
        assertEquals("https://twitter.example/baiterek", clicked(info, R.id.btnTwitter).getDataString());
        assertEquals(Intent.ACTION_VIEW, clicked(info, R.id.btnVk).getAction());

        PlaceVO place = PlacesModel.getInstance().getPlaceById(1);
        // Registering the audio URL with a 1000 ms duration and no preparation delay lets the
        // shadow player prepare and start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(place.audioURL), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records each MediaPlayer's shadow in creation order, so players.get(i) is the i-th
        // player created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Button audio = (Button) info.findViewById(R.id.btnAudio);
        // Two clicks before the looper runs: the first player must end up released and the second
        // playing, with the button showing the stop label.
        audio.performClick();
        audio.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
        assertEquals(info.getString(R.string.stopAudio), audio.getText().toString());
        // A third click releases the playing player and restores the audio label.
        audio.performClick();
        assertEquals(info.getString(R.string.audio), audio.getText().toString());
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());

        // A second screen from the same intent checks that destroying the activity releases a
        // player it started.
        ActivityController<PlaceInfoActivity> again = Robolectric.buildActivity(PlaceInfoActivity.class, info.getIntent()).setup();
        again.get().findViewById(R.id.btnAudio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        again.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, players.get(2).getState());

        assertEquals(2, ((ViewPager) info.findViewById(R.id.pager)).getAdapter().getCount());
        // The looked-at report goes to the server in the background, so the test waits for it to
        // appear in the log.
        waitFor(() -> server.requests.contains("POST object/1/looked"));
    }

    @Test
    public void missingOrNullDataRemovesItsRowsAndButtons() {
        // Each of these two places lacks or nulls the optional fields, so both cases are covered.
        for (String title : new String[]{"Hazrat Sultan Mosque", "Palace of Peace and Reconciliation"}) {
            checkRowsRemoved(openPlace(title));
        }
    }

    private static void checkRowsRemoved(PlaceInfoActivity info) {
        for (int id : new int[]{R.id.btnShares, R.id.phoneContainer, R.id.websiteContainer, R.id.addressContainer,
                R.id.btnAudio, R.id.btnFacebook, R.id.btnTwitter, R.id.btnVk, R.id.btnInstagram, R.id.picturesContainer}) {
            // Rows for missing data are removed from the layout rather than hidden, so
            // findViewById returns null, while the distance stays visible.
            assertNull(info.findViewById(id));
        }
        assertEquals(View.VISIBLE, info.findViewById(R.id.txtDistance).getVisibility());
    }

    @Test
    public void aThumbnailOpensThePicturesOnIt() {
        PlaceInfoActivity info = openPlace("Baiterek Tower");
        // Idles so that thumbnails posted after setup are in place before one is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup slots = (ViewGroup) info.findViewById(R.id.pager).findViewById(R.id.linearLayout);
        // Clicks child 1 of the second slot; the pictures screen must open on page 1, titled with
        // the place.
        assertTrue(((ViewGroup) slots.getChildAt(1)).getChildAt(1).performClick());
        PicturesActivity pictures = next(info, PicturesActivity.class);
        assertEquals(1, ((ViewPager) pictures.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(pictures.getString(R.string.images) + " Baiterek Tower", pictures.getTitle().toString());
    }

    @Test
    public void sharesHaveAPageEach() {
        PlaceInfoActivity info = openPlace("Baiterek Tower");
        assertTrue(info.findViewById(R.id.btnShares).performClick());
        SharesActivity shares = next(info, SharesActivity.class);
        ViewPager pager = (ViewPager) shares.findViewById(R.id.pager);
        // One page for each share, with titles numbered from 1.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Share 1", pager.getAdapter().getPageTitle(0));
        assertEquals("Share 2", pager.getAdapter().getPageTitle(1));
        assertNotNull(pager.findViewById(R.id.txtShare));
    }
}
