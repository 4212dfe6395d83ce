/*
 * Shows a card made of an image, cropped to fill a container painted in the card's background
 * color. The whole container is the click area. Display values come from the arguments the card
 * builders set. The click target is rebuilt from those same arguments each time the activity's
 * church LiveData emits.
 */
package com.vallenor.library.navigation.tutorialcards;

import android.graphics.Color;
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

public class BorderedRectangleCardFragment extends AbstractCardFragment {

	private static final String TAG = BorderedRectangleCardFragment.class.getSimpleName();
	private static final boolean DEBUG = false;

	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final Bundle arguments = getArguments();
		final int index = arguments.getInt("CARD_INDEX");
		String areaId = arguments.getString("ARG_CARD_AREA_ID");
		String image = arguments.getString("ARG_CARD_IMAGE_URL");
		String color = arguments.getString("ARG_CARD_BACKGROUND_COLOR");

		final View rootView = inflater.inflate(R.layout.fragment_tutorial_card_borderedrectangle, container, false);
		final View containerView = rootView.findViewById(R.id.container);
		final ImageView imageView = containerView.findViewById(R.id.image);
		// Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
		// IllegalArgumentException for anything else.
		containerView.setBackgroundColor(Color.parseColor(color));
		Glide.with(this)
				.load(image)
				.centerCrop()
				.into(imageView);

		containerView.setClickable(true);
		containerView.setOnClickListener(this);

		// The tag is the 1-based card position, so CARD_INDEX 0 gives tag 1.
		rootView.setTag(index+1);
		final ChurchActivity churchActivity = (ChurchActivity) getActivity();
		final LiveData<Church> churchLiveData = churchActivity.getChurchLiveData();
		// Observing with the view lifecycle owner ties the subscription to this view, so a
		// recreated view does not keep an old observer alive.
		churchLiveData.observe(getViewLifecycleOwner(), church -> loadClickTarget(arguments, church));

		return rootView;
	}

}
