/*
 * Shows one picture, loaded by Ion from a URL with a progress bar. When the picture is tapped
 * outside PicturesActivity, it opens PicturesActivity for the picture's place. getInstance stores
 * the URL and place id as arguments; onCreateView reads them back and looks the place up in the
 * places model.
 */
package com.lorvelin.iastana.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lorvelin.iastana.R;
import com.lorvelin.iastana.activities.PicturesActivity;
import com.lorvelin.iastana.activities.PlaceInfoActivity;
import com.lorvelin.iastana.model.PlacesModel;
import com.lorvelin.iastana.model.vo.PlaceVO;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class PictureFragment extends Fragment {
	/**
	 * Extra key for the picture URL sent to PicturesActivity.
	 */
	public static final String EXTRA_MESSAGE = "com.lorvelin.iastana.fragments.PictureFragment.MESSAGE";
	
	private static final String ARGUMENT_PICTURE_URL = "arg_page_text";
	private static final String ARGUMENT_PLACE_ID = "arg_place_id";
	
	private String pictureUrl;
	private PlaceVO mPlace;

	/**
	 * Arguments are kept in a Bundle so they survive fragment recreation. pictureUrl is the address
	 * Ion loads the image from.
	 */
	public static PictureFragment getInstance(String pictureUrl, int placeId) {
		PictureFragment pageFragment = new PictureFragment();
		Bundle arguments = new Bundle();
		arguments.putString(ARGUMENT_PICTURE_URL, pictureUrl);
		arguments.putInt(ARGUMENT_PLACE_ID, placeId);
		pageFragment.setArguments(arguments);
		return pageFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pictures, null);
		
		pictureUrl = getArguments().getString(ARGUMENT_PICTURE_URL);
		// The place is resolved from the model each time the view is built, not when the factory
		// is called.
		mPlace = PlacesModel.getInstance().getPlaceById(getArguments().getInt(ARGUMENT_PLACE_ID));
		
		final ImageView imageView = (ImageView) view.findViewById(R.id.picture);
		final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		// The progress bar follows the download, and the callback hides it on completion, whether
		// the load succeeded or failed.
		Ion.with(getActivity()).load(pictureUrl).progressBar(progressBar).withBitmap().intoImageView(imageView).setCallback(new FutureCallback<ImageView>() {
		    @Override
		    public void onCompleted(Exception e, ImageView result) {
		    	progressBar.setVisibility(View.GONE);
		    }
		});

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exact class comparison: inside PicturesActivity a tap does nothing; in any other
				// host it opens PicturesActivity with the place id and this URL.
				if (getActivity().getClass() != PicturesActivity.class) {
					Intent intent = new Intent(getActivity(), PicturesActivity.class);
					intent.putExtra(PlaceInfoActivity.EXTRA_MESSAGE, String.valueOf(mPlace.id));
					intent.putExtra(EXTRA_MESSAGE, pictureUrl);
					startActivity(intent);
				}
			}
		});
		
		return view;

	}
}
