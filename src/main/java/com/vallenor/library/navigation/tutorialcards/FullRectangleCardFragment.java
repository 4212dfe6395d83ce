/*
 * Shows a card that is only an image, cropped to fill its view. The image itself takes the taps.
 * Its click target is rebuilt from the builder's arguments whenever the activity's church LiveData
 * emits.
 */
package com.vallenor.library.navigation.tutorialcards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.bumptech.glide.Glide;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.model.Church;

public class FullRectangleCardFragment extends AbstractCardFragment {

	private static final String TAG = FullRectangleCardFragment.class.getSimpleName();
	private static final boolean DEBUG = false;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final Bundle arguments = getArguments();
		final int index = arguments.getInt("CARD_INDEX");
		String image = arguments.getString("ARG_CARD_IMAGE_URL");

		final View rootView = inflater.inflate(R.layout.fragment_tutorial_card_fullrectangle, container, false);
		final ImageView imageView = rootView.findViewById(R.id.image);
		Glide.with(this)
				.load(image)
				.centerCrop()
				.into(imageView);

		// Only the image gets a listener; AbstractCardFragment.onClick accepts it by the
		// R.id.image id.
		imageView.setClickable(true);
		imageView.setOnClickListener(this);

		// A 1-based position tag: CARD_INDEX 0 gives tag 1.
		rootView.setTag(index+1);
		final ChurchActivity churchActivity = (ChurchActivity) getActivity();
		final LiveData<Church> churchLiveData = churchActivity.getChurchLiveData();
		// Bound to the view lifecycle, so the observer is removed when this view is destroyed.
		churchLiveData.observe(getViewLifecycleOwner(), church -> loadClickTarget(arguments, church));

		return rootView;
	}

}
