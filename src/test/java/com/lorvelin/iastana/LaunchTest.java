package com.lorvelin.iastana;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lorvelin.iastana.activities.HowToActivity;
import com.lorvelin.iastana.activities.TabNavigationActivity;
import com.lorvelin.iastana.model.constants.AppState;

import org.junit.Test;

public class LaunchTest extends AppTest {

    @Test
    public void firstRunOpensInstructionsAndLaterRunsTheTabs() {
        Intent first = launch();
        assertEquals(HowToActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(AppState.FIRST_TIME, first.getStringExtra(MainActivity.EXTRA_MESSAGE));

        assertEquals(TabNavigationActivity.class.getName(), launch().getComponent().getClassName());
    }
}
