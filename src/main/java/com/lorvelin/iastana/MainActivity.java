/*
 * Routes each start of the app by one boolean kept in private preferences: while it is unset, the
 * launcher sets it and opens the instructions with a first-time marker in the intent; once it is
 * set, the launcher opens the tabs screen instead. Either way the launcher finishes right after
 * starting the next screen.
 */
package com.lorvelin.iastana;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.lorvelin.iastana.activities.HowToActivity;
import com.lorvelin.iastana.activities.TabNavigationActivity;
import com.lorvelin.iastana.model.constants.AppState;

/**
 * Launcher: the instructions on the first run, the tabs screen on every later run.
 */
public class MainActivity extends Activity {
    /**
     * Extra key under which the instructions screen receives AppState.FIRST_TIME; tests read it
     * back from the started intent.
     */
    public static final String EXTRA_MESSAGE = "com.lorvelin.iastana.MainActivity.MESSAGE";

    private static final String PREFERENCES = "app_state";
    private static final String KEY_FIRST_RUN_DONE = "first_run_done";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences preferences = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
        Intent intent;
        if (preferences.getBoolean(KEY_FIRST_RUN_DONE, false)) {
            intent = new Intent(this, TabNavigationActivity.class);
        } else {
            // The flag is written before the instructions open, so the next launch goes to the
            // tabs even if the user leaves the instructions without tapping Start.
            preferences.edit().putBoolean(KEY_FIRST_RUN_DONE, true).apply();
            intent = new Intent(this, HowToActivity.class);
            intent.putExtra(EXTRA_MESSAGE, AppState.FIRST_TIME);
        }
        startActivity(intent);
        // Finishing keeps the launcher, which never sets a layout, out of the back stack.
        finish();
    }
}
