/*
 * Displays one share text, passed through fragment arguments by getInstance, in a TextView set in
 * a font loaded from the app's assets.
 */
package com.lorvelin.iastana.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvelin.iastana.R;
import com.lorvelin.iastana.model.constants.Fonts;

public class SharesFragment extends Fragment {
	private static final String ARGUMENT_PAGE_TEXT = "arg_page_text";

	private String shareText;

	public static SharesFragment getInstance(String shareText) {
		SharesFragment pageFragment = new SharesFragment();
		Bundle arguments = new Bundle();
		// Kept in the arguments bundle so onCreateView can read it back after the fragment is
		// recreated.
		arguments.putString(ARGUMENT_PAGE_TEXT, shareText);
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
		View view = inflater.inflate(R.layout.fragment_shares, null);
		shareText = getArguments().getString(ARGUMENT_PAGE_TEXT);

		TextView textView = (TextView) view.findViewById(R.id.txtShare);
		textView.setText(shareText);

		// The typeface is loaded from assets again each time the view is created.
		Typeface customTypeface = Typeface.createFromAsset(getActivity().getAssets(), Fonts.PROXIMA_LIGHT);
		textView.setTypeface(customTypeface);

		return view;

	}
}
