/*
 * Shows one page of a place's pictures, filling the image slots of the fragment_small_pictures
 * layout from the place's picture URL array, beginning at a start index. getInstance stores the
 * start index and place id as fragment arguments, which Android keeps when it re-creates the
 * fragment. onCreateView reads them back and looks up the place in the PlacesModel singleton, so
 * the place must already be there. It then empties trailing slots that have no picture left and
 * loads each remaining URL through Ion. Tapping a loaded image opens PicturesActivity for that
 * place and picture, except when the fragment is already inside PicturesActivity.
 */
package com.lorvelin.iastana.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lorvelin.iastana.R;
import com.lorvelin.iastana.activities.PicturesActivity;
import com.lorvelin.iastana.activities.PlaceInfoActivity;
import com.lorvelin.iastana.model.PlacesModel;
import com.lorvelin.iastana.model.vo.PlaceVO;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class SmallPicturesFragment extends Fragment {

    private static final String ARGUMENT_START_POSITION = "arg_start_position";
    private static final String ARGUMENT_PLACE_ID = "arg_place_id";

    /**
     * Public extra key; the code here never reads or writes it.
     */
    public final static String EXTRA_MESSAGE = "com.lorvelin.iastana.fragments.SmallPicturesFragment.MESSAGE";

    private int mStartPosition;
    private PlaceVO mPlace;

    /**
     * Takes a place id rather than a PlaceVO, so only two ints go into the Bundle and the place is
     * fetched again from PlacesModel when the view is built.
     */
    public static SmallPicturesFragment getInstance(int startPosition, int placeId) {
        SmallPicturesFragment pageFragment = new SmallPicturesFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARGUMENT_START_POSITION, startPosition);
        arguments.putInt(ARGUMENT_PLACE_ID, placeId);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_small_pictures, null);

        mStartPosition = getArguments().getInt(ARGUMENT_START_POSITION);
        // The lookup gives null for an id not in PlacesModel, and the picture count below is read
        // from the result.
        mPlace = PlacesModel.getInstance().getPlaceById(getArguments().getInt(ARGUMENT_PLACE_ID));

        LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.linearLayout);

        // delete extra imageViews
        int childrenNum = linearLayout.getChildCount();
        // Slots beyond the remaining pictures are emptied. For example, with 4 slots, 6 pictures
        // and a start of 4, 2 pictures remain, so diff is 2, slots 3 and 2 are emptied, and
        // childrenNum drops to 2.
        if (childrenNum > mPlace.pictures.length - mStartPosition) {
            int diff = childrenNum - (mPlace.pictures.length - mStartPosition);
            for (int i = 0; i < diff; i++) {
                // Counts back from the last child, so the emptied slots are always the trailing
                // ones.
                RelativeLayout relLayout = (RelativeLayout) linearLayout.getChildAt(childrenNum-1-i);
                // The RelativeLayout stays in the row but loses its progress bar and image. The
                // kept slots therefore stay at the front, at indices 0 to childrenNum-1.
                relLayout.removeAllViews();
            }
            childrenNum -= diff;
        }

        // Add data to others imageViews
        int positionInUrlArray = mStartPosition;
        // Slot i shows picture mStartPosition + i. With start 4 and 2 slots, it shows pictures 4
        // and 5.
        for (int i = 0; i < childrenNum; i++) {
            RelativeLayout relLayout = (RelativeLayout) linearLayout.getChildAt(i);
            // Each slot must hold a ProgressBar at child 0 and an ImageView at child 1; the casts
            // depend on that order in the layout.
            ProgressBar progressBar = (ProgressBar) relLayout.getChildAt(0);
            ImageView imageView = (ImageView) relLayout.getChildAt(1);
            fillImageView(imageView, progressBar, mPlace.pictures[positionInUrlArray]);
            positionInUrlArray++;
        }

        return view;
    }

    /**
     * Ion loads the bitmap asynchronously and shows progress in the given bar. The click listener
     * is attached at once, without waiting for the load to finish.
     */
    private void fillImageView(ImageView imageView, final ProgressBar progressBar, final String pictureUrl) {
        Ion.with(getActivity())
                .load(pictureUrl)
                .progressBar(progressBar)
                .withBitmap()
                .intoImageView(imageView)
                .setCallback(new FutureCallback<ImageView>() {
                    @Override
                    public void onCompleted(Exception e, ImageView result) {
                        // e is not checked, so the bar is hidden after a failed load as well as
                        // after a successful one.
                        progressBar.setVisibility(View.GONE);
                    }
                });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares exact classes, so inside PicturesActivity a tap does nothing instead of
                // opening another copy of it.
                if (getActivity().getClass() != PicturesActivity.class) {

                    Intent intent = new Intent(getActivity(), PicturesActivity.class);
                    // The place id goes under PlaceInfoActivity's key as a string, and the tapped
                    // URL goes under PictureFragment's key.
                    intent.putExtra(PlaceInfoActivity.EXTRA_MESSAGE, String.valueOf(mPlace.id));
                    intent.putExtra(PictureFragment.EXTRA_MESSAGE, pictureUrl);
                    startActivity(intent);

                }
            }
        });
    }

}
