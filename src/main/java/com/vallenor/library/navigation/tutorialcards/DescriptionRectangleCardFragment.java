/*
 * Shows a card with a title, a description and a cropped image on the card's background color. The
 * text color is picked for contrast with that background. Display values come from the builder's
 * arguments. The click target is rebuilt from those arguments whenever the activity's church
 * LiveData emits, for as long as this view exists.
 */
package com.vallenor.library.navigation.tutorialcards;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.bumptech.glide.Glide;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.ColorUtil;

public class DescriptionRectangleCardFragment extends AbstractCardFragment {

	private static final String TAG = DescriptionRectangleCardFragment.class.getSimpleName();
	private static final boolean DEBUG = false;

	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final Bundle arguments = getArguments();
		final int index = arguments.getInt("CARD_INDEX");
		String title = arguments.getString("ARG_CARD_TITLE");
		String description = arguments.getString("ARG_CARD_DESCRIPTION");
		String image = arguments.getString("ARG_CARD_IMAGE_URL");
		String color = arguments.getString("ARG_CARD_BACKGROUND_COLOR");

		final View rootView = inflater.inflate(R.layout.fragment_tutorial_card_descriptionrectangle, container, false);
		final View containerView = rootView.findViewById( R.id.container);

		final TextView titleTv = containerView.findViewById(R.id.title);
		final TextView descriptionTv = containerView.findViewById(R.id.description);
		final ImageView imageView = containerView.findViewById(R.id.image);

		// Color.parseColor throws IllegalArgumentException for strings that are not a color it
		// recognises.
		int colorInt = Color.parseColor(color);
		// White text on colors that ColorUtil.isDarkColor reports as dark, black otherwise.
		int fontColor = ColorUtil.isDarkColor(colorInt)? Color.WHITE : Color.BLACK;
		containerView.setBackgroundColor(colorInt);
		titleTv.setText(title);
		titleTv.setTextColor(fontColor);
		descriptionTv.setText(description);
		descriptionTv.setTextColor(fontColor);
		Glide.with(this).load(image).centerCrop().into(imageView);

		// The container is the click area; AbstractCardFragment.onClick accepts it by its
		// R.id.container id.
		containerView.setClickable(true);
		containerView.setOnClickListener(this);

		// A 1-based position tag: CARD_INDEX 2 gives tag 3.
		rootView.setTag(index+1);
		final ChurchActivity churchActivity = (ChurchActivity) getActivity();
		final LiveData<Church> churchLiveData = churchActivity.getChurchLiveData();
		// Each emission calls loadClickTarget with the same arguments, so the target follows the
		// latest church data.
		churchLiveData.observe(getViewLifecycleOwner(), church -> loadClickTarget(arguments, church));

		return rootView;
	}

}
