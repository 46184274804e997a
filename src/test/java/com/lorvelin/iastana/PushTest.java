/*
 * Robolectric tests of push messaging. broadcast fakes the C2DM intents the app would get from the
 * system. The tests then check what reaches the test web API server, which notification is posted
 * and which screens a tap on it leads to. The expected request strings take the form WebApiServer
 * records: the method, the path after the API root, then the parameters in key order, which is why
 * lang comes before regId.
 */
package com.lorvelin.iastana;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lorvelin.iastana.activities.PlaceInfoActivity;
import com.lorvelin.iastana.activities.SharesActivity;
import com.lorvelin.iastana.activities.TabNavigationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTest {

    /**
     * Idling the main looper lets the registered receivers handle the broadcast before the caller
     * goes on; without it, the asserts that follow would run before anything had happened.
     */
    private static void broadcast(String action, String key, String value) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.google.android.c2dm.intent." + action).putExtra(key, value));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registrationIdsReachTheServer() {
        openTabs();
        assertEquals("com.google.android.c2dm.intent.REGISTER",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
        broadcast("REGISTRATION", "registration_id", "first-id");
        waitFor(() -> server.requests.contains("POST device {lang=en, regId=first-id}"));
        // The second id is expected under the path of the first, so the app has to keep the id it
        // registered before and send the new one as an update to it.
        broadcast("REGISTRATION", "registration_id", "second-id");
        waitFor(() -> server.requests.contains("POST device/first-id {lang=en, regId=second-id}"));
    }

    @Test
    public void aPushedPlaceOpensItsSharesFromAFreshProcess() {
        broadcast("RECEIVE", "message", "{\"id\": 42, \"lat\": 51.13, \"lng\": 71.43, \"title\": \"New cafe\","
                + " \"categoryId\": \"3\", \"shares\": [\"Coffee for free\"], \"social\": {}}");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("New cafe", shadowOf(notification).getContentTitle().toString());

        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        // The screen is built straight from the notification's saved intent, with no earlier
        // openTabs call. No fix is sent until the end, so the distance is expected to be hidden.
        TabNavigationActivity tabs = Robolectric.buildActivity(TabNavigationActivity.class, opened).setup().get();
        PlaceInfoActivity info = next(tabs, PlaceInfoActivity.class);
        assertEquals(View.GONE, info.findViewById(R.id.txtDistance).getVisibility());
        SharesActivity shares = next(info, SharesActivity.class);
        assertEquals(shares.getString(R.string.shares) + " New cafe", shares.getTitle().toString());

        sendFix(LATITUDE, LONGITUDE);
        waitFor(() -> placesList(tabs).getCount() == 9);
    }
}
