/*
 * Shows a place's shares as swipeable pages, one SharesFragment per entry, with a circle indicator
 * and page titles numbered from one. The place id arrives as a decimal string extra set by
 * PlaceInfoActivity.openShares. The activity title joins the shares label and the place title.
 */
package com.lorvelin.iastana.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.lorvelin.iastana.R;
import com.lorvelin.iastana.fragments.SharesFragment;
import com.lorvelin.iastana.model.PlacesModel;
import com.lorvelin.iastana.model.vo.PlaceVO;
import com.lorvelin.iastana.viewpagerindicator.CirclePageIndicator;

public class SharesActivity extends FragmentActivity {

    public static final String ARGUMENT_PAGE_NUMBER = "arg_page_number";

    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    private int mPageNumber;
    private PlaceVO mPlace;
    private PlacesModel placesModel = PlacesModel.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shares);

        // A null action bar is caught and logged, leaving the screen without an up arrow.
        try {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setDisplayShowHomeEnabled(false);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        // Integer.valueOf throws NumberFormatException if the extra is missing or not a number.
        // The place's shares array is read directly for the page count, so it must be non-null;
        // PlaceInfoActivity removes its shares button when the array is null or empty.
        mPlace = placesModel.getPlaceById(Integer.valueOf
                (getIntent().getStringExtra(PlaceInfoActivity.EXTRA_MESSAGE)));
        mPageNumber = mPlace.shares.length;

        mPager = (ViewPager) findViewById(R.id.pager);
        mPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);

        CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.circleIndicator);
        mIndicator.setViewPager(mPager);

        setTitle(getResources().getString(R.string.shares) + " " + mPlace.title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.shares, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Consumed with no action, so it never reaches the superclass.
            case R.id.action_settings:
                break;
            case android.R.id.home:
                super.onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives one element of the shares array, in array order.
            return SharesFragment.getInstance(mPlace.shares[position]);
        }

        @Override
        public int getCount() {
            return mPageNumber;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Titles are one-based: position 0 gives the share label followed by a space and 1.
            return getResources().getString(R.string.share) + " " + (position + 1);
        }
    }
}
