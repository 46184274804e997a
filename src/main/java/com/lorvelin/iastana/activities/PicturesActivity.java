/*
 * Shows a full-size gallery for one place, one PictureFragment per picture URL, paged with a
 * circle indicator. The place id arrives as a decimal string extra from PlaceInfoActivity, and an
 * optional URL extra picks the page shown first. The title joins the images label and the place
 * title.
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
import com.lorvelin.iastana.fragments.PictureFragment;
import com.lorvelin.iastana.model.PlacesModel;
import com.lorvelin.iastana.model.vo.PlaceVO;
import com.lorvelin.iastana.viewpagerindicator.CirclePageIndicator;

public class PicturesActivity extends FragmentActivity {

    public static final String ARGUMENT_PAGE_NUMBER = "arg_page_number";
    /**
     * Returned by getNumberOfUrl when no picture matches, in which case the pager stays on its
     * first page.
     */
    private static final int WRONG_URL_POSITION = -1;

    ViewPager mPager;
    PagerAdapter mPagerAdapter;
    private int mPageNumber;
    private PlaceVO mPlace;
    private PlacesModel placesModel = PlacesModel.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pictures);

        try {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setDisplayShowHomeEnabled(false);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }

        // Integer.valueOf throws NumberFormatException if the extra is missing or not a number;
        // the place found must have a non-null pictures array, whose length becomes the page
        // count.
        mPlace = placesModel.getPlaceById(Integer.valueOf
                (getIntent().getStringExtra(PlaceInfoActivity.EXTRA_MESSAGE)));
        mPageNumber = mPlace.pictures.length;

        mPager = (ViewPager) findViewById(R.id.pager);
        mPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);

        CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.circleIndicator);
        mIndicator.setViewPager(mPager);

        // When this extra is absent, getNumberOfUrl gets null, finds no match and the first page
        // stays selected.
        String selectedUrl = getIntent().getStringExtra(PictureFragment.EXTRA_MESSAGE);
        int urlPosition = getNumberOfUrl(selectedUrl);
        if (urlPosition != WRONG_URL_POSITION) {
            mIndicator.setCurrentItem(urlPosition);
        }

        setTitle(getResources().getString(R.string.images) + " " + mPlace.title);
    }

    /**
     * Linear search returning the first index whose URL equals the given one; for pictures {a, b,
     * c} and url b it returns 1, and for an unknown or null url, or no place, it returns
     * WRONG_URL_POSITION.
     */
    private int getNumberOfUrl(String url) {

        if (mPlace != null) {
            int len = mPlace.pictures.length;
            for (int i = 0; i < len; i++) {
                if (mPlace.pictures[i].equals(url)) {
                    return i;
                }
            }
            return WRONG_URL_POSITION;
        } else {
            return WRONG_URL_POSITION;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pictures, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Consumed without any action, so it does not reach the superclass.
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
            // Each page gets its picture URL plus the place id.
            return PictureFragment.getInstance(mPlace.pictures[position], mPlace.id);
        }

        @Override
        public int getCount() {
            return mPageNumber;
        }
    }
}
