/*
 * register sends a REGISTER request to the push service's package, asking for a registration id.
 * The answer comes back to onReceive as a REGISTRATION broadcast. The id is kept in private
 * preferences, and WebService hears only about a first id, or about a changed id together with the
 * old one. A RECEIVE broadcast is handed to PlacesModel, and the model's placeFromNotification
 * then supplies the notification's title and the id used for both the notification and its
 * PendingIntent.
 */
package com.lorvelin.iastana.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lorvelin.iastana.R;
import com.lorvelin.iastana.activities.TabNavigationActivity;
import com.lorvelin.iastana.model.PlacesModel;
import com.lorvelin.iastana.model.vo.PlaceVO;

/**
 * Push: asks for a registration id, hands each new id to the server, and shows a pushed place as a
 * notification that opens the tabs screen on that place.
 */
public class PushReceiver extends BroadcastReceiver {
    private static final String ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER";
    private static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private static final String PREFERENCES = "push";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    public static void register(Context context) {
        Intent intent = new Intent(ACTION_REGISTER);
        intent.setPackage("com.google.android.gsf");
        // The "app" extra carries a pending intent created by this package, so the request names
        // the app asking for an id.
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        context.startService(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            String regId = intent.getStringExtra("registration_id");
            // A REGISTRATION broadcast without an id is ignored, and the stored id is kept.
            if (regId == null) {
                return;
            }
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            String oldRegId = preferences.getString(KEY_REGISTRATION_ID, null);
            if (oldRegId == null) {
                WebService.getInstance().sendRegistrationId(regId);
            } else if (!oldRegId.equals(regId)) {
                WebService.getInstance().updateRegistrationId(oldRegId, regId);
            }
            // Written after the server calls, so an id that arrives again unchanged is stored
            // again but never resent.
            preferences.edit().putString(KEY_REGISTRATION_ID, regId).apply();
        } else if (ACTION_RECEIVE.equals(intent.getAction())) {
            PlacesModel.getInstance().addPlaceFromNotification(intent.getStringExtra("message"));
            PlaceVO place = PlacesModel.getInstance().placeFromNotification;
            Intent open = new Intent(context, TabNavigationActivity.class);
            // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP brings
            // back an existing tabs screen instead of stacking another one.
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // place.id is the PendingIntent request code and the notification id, so each place
            // gets its own pending intent, and a second push for the same place replaces its
            // earlier notification.
            Notification notification = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(place.title)
                    .setContentIntent(PendingIntent.getActivity(context, place.id, open,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                    .setAutoCancel(true)
                    .build();
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(place.id, notification);
        }
    }
}
