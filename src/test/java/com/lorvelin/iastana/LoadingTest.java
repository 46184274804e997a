package com.lorvelin.iastana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.lorvelin.iastana.activities.TabNavigationActivity;
import com.lorvelin.iastana.model.vo.PlaceVO;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class LoadingTest extends AppTest {

    @Test
    public void placesWithinTenKilometresFillTheList() {
        TabNavigationActivity activity = openTabsWithPlaces();
        ListView list = placesList(activity);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(((PlaceVO) list.getItemAtPosition(i)).title);
        }
        assertEquals(8, titles.size());
        assertTrue(titles.contains("Baiterek Tower"));
        assertFalse(titles.contains("International Airport"));
        assertEquals(activity.getString(R.string.received_data), ShadowToast.getTextOfLatestToast());
        System.out.println(server.requests);
    }
}
