/*
 * Shows the details of one place, whose id comes as a decimal string extra from
 * TabNavigationActivity: title, distance, description, icon, contacts, address and a paged strip
 * of thumbnails, three per page. onCreate fills every view first, then checkEnableOfButtons
 * removes the views whose data is empty. It may also jump straight to the shares screen when the
 * place matches the one stored from a notification. Each creation reports the viewed place id to
 * the server. The public View-taking handlers for calls, links, shares and audio all read the
 * shared mPlace, and playAudio and onDestroy share the single MediaPlayer.
 */
package com.lorvelin.iastana.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvelin.iastana.R;
import com.lorvelin.iastana.fragments.SmallPicturesFragment;
import com.lorvelin.iastana.model.PlacesModel;
import com.lorvelin.iastana.model.constants.Fonts;
import com.lorvelin.iastana.model.vo.PlaceVO;
import com.lorvelin.iastana.services.LocationService;
import com.lorvelin.iastana.services.WebService;
import com.lorvelin.iastana.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;

public class PlaceInfoActivity extends FragmentActivity {
    ViewPager mPager;
    PagerAdapter mPagerAdapter;
    private PlacesModel placesModel = PlacesModel.getInstance();
    /**
     * At most one player exists; it is created by playAudio and released either there or in
     * onDestroy.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Thumbnails per pager page; used both for the page count and for each page's first picture
     * index.
     */
    public static final int NUMBER_OF_IMAGES_IN_ROW = 3;

    /**
     * The number of views.
     */
    private int mPageNumber;

    /**
     * A place, the data of which is being displayed.
     */
    private PlaceVO mPlace;

    public final static String EXTRA_MESSAGE = "com.lorvelin.iastana.activities.PlaceInfoActivity.MESSAGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_info);

        try {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setDisplayShowHomeEnabled(false);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }

        Intent intent = getIntent();
        // Integer.valueOf throws NumberFormatException if the extra is missing or not a number,
        // and the lookup result is dereferenced at once by the lines below.
        mPlace = placesModel.getPlaceById
                (Integer.valueOf(intent.getStringExtra(TabNavigationActivity.EXTRA_MESSAGE)));

        TextView textTitle = (TextView) findViewById(R.id.txtTitle);
        textTitle.setText(mPlace.title);
        // Both typefaces are loaded from assets on every creation and shared by the text views
        // below.
        Typeface proximaLightTypeface = Typeface.createFromAsset(getAssets(), Fonts.PROXIMA_LIGHT);
        Typeface proximaBoldTypeface = Typeface.createFromAsset(getAssets(), Fonts.PROXIMA_BOLD);
        textTitle.setTypeface(proximaLightTypeface);

        TextView textDistance = (TextView) findViewById(R.id.txtDistance);
        // The distance value and the R.string.m label are joined with no space between them.
        String distance = String.valueOf(LocationService.getInstance().getDistanceToPlace(mPlace))
                + getResources().getString(R.string.m);
        textDistance.setText(distance);
        textDistance.setTypeface(proximaLightTypeface);

        TextView textDescription = (TextView) findViewById(R.id.txtDescription);
        textDescription.setText(mPlace.description);
        textDescription.setTypeface(proximaLightTypeface);

        Button sharesButton = (Button) findViewById(R.id.btnShares);
        sharesButton.setTypeface(proximaBoldTypeface);

        ImageView imgIcon = (ImageView) findViewById(R.id.imgIcon);
        imgIcon.setImageBitmap(placesModel.getIconForPlace(mPlace));

        TextView textPhone = (TextView) findViewById(R.id.txtPhone);
        textPhone.setText(mPlace.phone);
        textPhone.setTypeface(proximaLightTypeface);

        TextView textPhoneField = (TextView) findViewById(R.id.txtPhoneField);
        textPhoneField.setTypeface(proximaBoldTypeface);

        TextView textSiteField = (TextView) findViewById(R.id.txtSiteField);
        textSiteField.setTypeface(proximaBoldTypeface);

        TextView textSite = (TextView) findViewById(R.id.txtSite);
        textSite.setText(mPlace.webpage);
        textSite.setTypeface(proximaLightTypeface);

        TextView address = (TextView) findViewById(R.id.txtAddress);
        address.setText(mPlace.address);
        address.setTypeface(proximaLightTypeface);

        Button audioButton = (Button) findViewById(R.id.btnAudio);
        audioButton.setTypeface(proximaBoldTypeface);
        TextView addressField = (TextView) findViewById(R.id.txtAddressField);
        addressField.setTypeface(proximaBoldTypeface);

        if (mPlace.pictures != null) {
            // Pages are rounded up so a partial last row gets its own page: 7 pictures give ceil(7
            // / 3.0) = 3 pages, 3 give 1, and an empty array gives 0. The float division keeps the
            // remainder; integer division would give 2 for 7.
            mPageNumber = (int) Math.ceil(mPlace.pictures.length / (float) NUMBER_OF_IMAGES_IN_ROW);
        } else {
            mPageNumber = 0;
        }

        mPager = (ViewPager) findViewById(R.id.pager);
        mPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);

        CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.circleIndicator);
        mIndicator.setViewPager(mPager);

        setTitle(mPlace.title);

        // Runs after every view is filled, because it detaches views from the layout and later
        // findViewById calls for them would return null; the server report that follows runs on
        // each creation, including recreation after a configuration change.
        checkEnableOfButtons();

        //Sending data to server.
        WebService.getInstance().informServerAboutObjectLooked(mPlace.id);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.place_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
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

    public void callByPhone(View view) {

        // Does nothing when there is no number; ACTION_CALL places the call directly, which
        // Android allows only with the CALL_PHONE permission.
        if (mPlace != null && mPlace.phone != null && !mPlace.phone.isEmpty()) {

            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + mPlace.phone));
            startActivity(callIntent);
        }
    }

    public void openShares(View view) {

        Intent intent = new Intent(this, SharesActivity.class);
        // SharesActivity reads this id back as a string and parses it with Integer.valueOf.
        intent.putExtra(EXTRA_MESSAGE, String.valueOf(mPlace.id));

        startActivity(intent);
    }

    public void playAudio(View view) {
        Button button = (Button) findViewById(R.id.btnAudio);
        // Toggle: a playing player is stopped and released, otherwise a new one is built for the
        // place's audio URL, in place of a preparing or finished one, which is released.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {

            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            button.setText(R.string.audio);
        } else {

            try {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                // A fresh player is needed because a released one cannot be reused.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(mPlace.audioURL);
                // Preparation runs in the background, and the listener set next starts playback
                // once it completes.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Returning false marks the error unhandled; with no completion listener
                        // set, the player is left in its error state until the next tap or
                        // onDestroy releases it.
                        return false;
                    }
                });

                // The label switches as soon as preparation starts, not when sound begins; on
                // IOException from setDataSource it is left unchanged.
                button.setText(R.string.stopAudio);
            } catch (IOException ex) {

                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player so audio does not keep playing and its resources are freed once the
        // screen closes.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    public void openWebSite(View view) {

        String url;
        // Maps each social button to its URL; any other view, such as the site field, opens the
        // place's web page. Null or empty URLs open nothing.
        switch (view.getId()) {
            case R.id.btnFacebook:
                url = mPlace.facebookURL;
                break;
            case R.id.btnTwitter:
                url = mPlace.twitterURL;
                break;
            case R.id.btnVk:
                url = mPlace.vkURL;
                break;
            case R.id.btnInstagram:
                url = mPlace.instagramURL;
                break;
            default:
                url = mPlace.webpage;
        }

        if (url != null && !url.isEmpty()) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);
        }
    }

    /**
     * Removes from the layout each button or row whose data is null or empty: the shares button
     * when there are no shares, each social button without a URL, the audio button, and the
     * address, phone, website and pictures rows. Removal, not hiding, takes the views out of the
     * hierarchy.
     */
    private void checkEnableOfButtons() {

        LinearLayout socialContainer = (LinearLayout) findViewById(R.id.socialContainer);
        Button button;
        ViewGroup container;

        if (mPlace.shares == null || mPlace.shares.length == 0) {

            button = (Button) findViewById(R.id.btnShares);
            container = (ViewGroup) button.getParent();
            container.removeView(button);
        }

        if (mPlace.facebookURL == null || mPlace.facebookURL.isEmpty()) {

            button = (Button) findViewById(R.id.btnFacebook);
            socialContainer.removeView(button);
        }

        if (mPlace.twitterURL == null || mPlace.twitterURL.isEmpty()) {

            button = (Button) findViewById(R.id.btnTwitter);
            socialContainer.removeView(button);
        }

        if (mPlace.vkURL == null || mPlace.vkURL.isEmpty()) {

            button = (Button) findViewById(R.id.btnVk);
            socialContainer.removeView(button);
        }

        if (mPlace.instagramURL == null || mPlace.instagramURL.isEmpty()) {

            button = (Button) findViewById(R.id.btnInstagram);
            socialContainer.removeView(button);
        }

        if (mPlace.audioURL == null || mPlace.audioURL.isEmpty()) {

            button = (Button) findViewById(R.id.btnAudio);
            ViewGroup audioContainer = (ViewGroup) button.getParent();
            audioContainer.removeView(button);
        }

        if (mPlace.address == null || mPlace.address.isEmpty()) {

            LinearLayout addressContainer = (LinearLayout) findViewById(R.id.addressContainer);
            container = (ViewGroup) addressContainer.getParent();
            container.removeView(addressContainer);
        }

        if (mPlace.phone == null || mPlace.phone.isEmpty()) {

            LinearLayout phoneContainer = (LinearLayout) findViewById(R.id.phoneContainer);
            ViewGroup phoneContainerHolder = (ViewGroup) phoneContainer.getParent();
            phoneContainerHolder.removeView(phoneContainer);
        }

        if (mPlace.webpage == null || mPlace.webpage.isEmpty()) {

            LinearLayout websiteContainer = (LinearLayout) findViewById(R.id.websiteContainer);
            ViewGroup websiteContainerHolder = (ViewGroup) websiteContainer.getParent();
            websiteContainerHolder.removeView(websiteContainer);
        }

        if (mPlace.pictures == null || mPlace.pictures.length == 0) {

            LinearLayout picturesContainer = (LinearLayout) findViewById(R.id.picturesContainer);
            ViewGroup picturesHolderContainer = (ViewGroup) picturesContainer.getParent();
            picturesHolderContainer.removeView(picturesContainer);
        }

        PlaceVO placeFromNotification = PlacesModel.getInstance().placeFromNotification;

        // When the place matches the one saved from a notification, the distance is hidden and
        // SharesActivity opens over this screen at once; openShares does not use its null
        // argument.
        if (placeFromNotification != null && placeFromNotification.id == mPlace.id) {

            TextView txtDistanceText = (TextView) findViewById(R.id.txtDistance);
            txtDistanceText.setVisibility(View.GONE);

            openShares(null);
        }
    }

    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Page n starts at picture n * 3, so page 2 starts at picture 6; the fragment gets
            // that start index and the place id.
            return SmallPicturesFragment.getInstance(position * NUMBER_OF_IMAGES_IN_ROW, mPlace.id);
        }

        @Override
        public int getCount() {
            return mPageNumber;
        }
    }
}
