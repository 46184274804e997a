/*
 * Checks where the launcher leads on a first run and on later runs, and the two ways the
 * instructions screen is reached. Each test starts from the state AppTest resets before it.
 */
package com.lorvelin.iastana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.lorvelin.iastana.activities.HowToActivity;
import com.lorvelin.iastana.activities.TabNavigationActivity;
import com.lorvelin.iastana.model.constants.AppState;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest {

    @Test
    public void firstRunShowsInstructionsWithStartAndLaterRunsTheTabs() {
        Intent first = launch();
        assertEquals(AppState.FIRST_TIME, first.getStringExtra(MainActivity.EXTRA_MESSAGE));
        HowToActivity howTo = Robolectric.buildActivity(HowToActivity.class, first).setup().get();
        // The instructions pager has 8 pages whether it is opened on a first run or from the menu.
        assertEquals(8, ((ViewPager) howTo.findViewById(R.id.pager)).getAdapter().getCount());
        assertNotNull(optionsMenu(howTo).findItem(R.id.action_start));
        // clickMenuItem returns true only if the activity handled the Start item.
        assertTrue(shadowOf(howTo).clickMenuItem(R.id.action_start));
        next(howTo, TabNavigationActivity.class);

        // A second launch within the same test finds the preference the first one stored, so it
        // opens the tabs directly.
        assertEquals(TabNavigationActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void instructionsFromTheMenuGoBackUp() {
        TabNavigationActivity tabs = openTabs().get();
        assertTrue(shadowOf(tabs).clickMenuItem(R.id.action_settings));
        HowToActivity howTo = next(tabs, HowToActivity.class);
        assertEquals(howTo.getString(R.string.instructions), howTo.getActionBar().getTitle());
        assertEquals(8, ((ViewPager) howTo.findViewById(R.id.pager)).getAdapter().getCount());
        // Opened from the menu, the instructions offer no options items, so there is no Start.
        assertEquals(0, optionsMenu(howTo).size());
        // android.R.id.home is the action bar's up button; handling it must finish the screen.
        assertTrue(shadowOf(howTo).clickMenuItem(android.R.id.home));
        assertTrue(howTo.isFinishing());
    }
}
