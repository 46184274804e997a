/*
 * Shows eight instruction texts as swipeable pages, one HowToSlideFragment each, with a circle
 * indicator bound to the pager. The intent's state extra decides the mode. On first launch the
 * default theme and the how_to menu are used, and its start item leads on to
 * TabNavigationActivity. Otherwise a back-button theme, an up arrow and an empty menu are used,
 * and up returns to the previous screen. The adapter reads the text array and page count that
 * onCreate fills before the adapter is attached.
 */
package com.lorvelin.iastana.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.lorvelin.iastana.MainActivity;
import com.lorvelin.iastana.R;
import com.lorvelin.iastana.fragments.HowToSlideFragment;
import com.lorvelin.iastana.model.constants.AppState;
import com.lorvelin.iastana.viewpagerindicator.CirclePageIndicator;

public class HowToActivity extends FragmentActivity {

    private String[] mResources;
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    private int mPageNumber;

    /**
     * Set only in onCreate and read by onCreateOptionsMenu to pick which menu to inflate.
     */
    private boolean mIsFirstTime = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The extra must be present: equals is called on it directly, so a missing one throws.
        String appState = getIntent().getStringExtra(MainActivity.EXTRA_MESSAGE);

        // The theme is chosen before super.onCreate and setContentView, as it must be in place
        // before the layout is inflated.
        if (!appState.equals(AppState.FIRST_TIME)) {
            setTheme(R.style.AppThemeWithBackBtn);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to);

        if (appState.equals(AppState.FIRST_TIME)) {
            mIsFirstTime = true;
        } else {
            // When the theme provides no action bar, getActionBar returns null; the exception is
            // caught and logged so the screen still opens without an up button.
            try {
                getActionBar().setDisplayHomeAsUpEnabled(true);
                getActionBar().setDisplayShowHomeEnabled(false);
                getActionBar().setTitle(R.string.instructions);
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
        mResources = new String[]{getText(R.string.instruction_1).toString(),
                getText(R.string.instruction_2).toString(),
                getText(R.string.instruction_3).toString(),
                getText(R.string.instruction_4).toString(),
                getText(R.string.instruction_5).toString(),
                getText(R.string.instruction_6).toString(),
                getText(R.string.instruction_7).toString(),
                getText(R.string.instruction_8).toString()
        };
        // The adapter's page count follows the array, so adding an instruction string here adds a
        // page.
        mPageNumber = mResources.length;

        mPager = (ViewPager) findViewById(R.id.pager);
        mPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);

        CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.circleIndicator);
        mIndicator.setViewPager(mPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mIsFirstTime) {
            getMenuInflater().inflate(R.menu.how_to, menu);
        } else {
            getMenuInflater().inflate(R.menu.how_to_empty, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean result = true;
        int id = item.getItemId();
        switch (id) {
            case R.id.action_start:
                startCameraLiveActivity();
                break;
            case android.R.id.home:
                super.onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Starts the next screen with no extras; this activity is not finished and stays on the back
     * stack.
     */
    public void startCameraLiveActivity() {
        Intent intent = new Intent(this, TabNavigationActivity.class);

        startActivity(intent);
    }

    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return HowToSlideFragment.getInstance(mResources[position]);
        }

        @Override
        public int getCount() {
            return mPageNumber;
        }
    }
}
