/*
 * Builds the view for one numbered tutorial card from fragment arguments whose keys are declared
 * in TutorialPagerAdapter.CardBuilder. The card index picks a decorative background and a wave
 * from two fixed tables by cycling through them. An optional color string in the arguments
 * replaces the background and also sets the text color. The image comes from a URL or a drawable
 * resource, or is hidden. loadClickTarget is called each time the host activity's church LiveData
 * emits, for as long as the view lifecycle lasts.
 */
package com.vallenor.library.navigation.tutorialcards;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.navigation.tutorialcards.TutorialPagerAdapter.CardBuilder;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;

/**
 * A standard card fragment for multi-card tutorials.
 * Displays an image, a title, a description, a button and a wave as decoration.
 */
public class StandardCardFragment extends AbstractCardFragment {

    private static final String TAG = StandardCardFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Six background drawables, each paired with the color resource used for title and button text
     * when the card has no custom color; the card index selects an entry modulo six.
     */
    private static final StandardCardBackground[] backgrounds = new StandardCardBackground[]{
            new StandardCardBackground(R.drawable.tutorial_cards_bg1_blpp, R.color.tutorial_background_color_1),
            new StandardCardBackground(R.drawable.tutorial_cards_bg2_pppi, R.color.tutorial_background_color_2),
            new StandardCardBackground(R.drawable.tutorial_cards_bg3_pird, R.color.tutorial_background_color_3),
            new StandardCardBackground(R.drawable.tutorial_cards_bg4_rdor, R.color.tutorial_background_color_4),
            new StandardCardBackground(R.drawable.tutorial_cards_bg5_orgr, R.color.tutorial_background_color_5),
            new StandardCardBackground(R.drawable.tutorial_cards_bg6_grbl, R.color.tutorial_background_color_6),
    };

    private static class StandardCardBackground {
        final int drawableResId;
        final int colorResId;

        public StandardCardBackground(@DrawableRes int drawableResId, @ColorRes int colorResId) {
            this.colorResId = colorResId;
            this.drawableResId = drawableResId;
        }
    }

    /**
     * Four wave drawables with the top padding, in dp, that the text box gets under each; the card
     * index selects an entry modulo four.
     */
    private static final StandardCardWave[] waves = new StandardCardWave[]{
            new StandardCardWave( 40, R.drawable.tutorial_cards_wave1),
            new StandardCardWave( 0, R.drawable.tutorial_cards_wave2),
            new StandardCardWave( 20, R.drawable.tutorial_cards_wave3),
            new StandardCardWave( 20, R.drawable.tutorial_cards_wave4),
    };

    private static class StandardCardWave {
        final int paddingTop;
        final int waveResId;

        public StandardCardWave(int paddingTop, @DrawableRes int waveResId) {
            // Converted from dp to pixels once, when the static table is built, so the value later
            // applied as padding is already in pixels.
            this.paddingTop = (int)ThemeHelper.dipToPixels(paddingTop);
            this.waveResId = waveResId;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final Bundle bundle = getArguments();
        // Bundle.getInt yields 0 for an absent key, so a missing index or image resource id reads
        // as 0.
        final int index = bundle.getInt(CardBuilder.ARG_CARD_INDEX);
        final String title = bundle.getString(CardBuilder.ARG_CARD_TITLE);
        final String description = bundle.getString(CardBuilder.ARG_CARD_DESCRIPTION);
        final String imageUrl = bundle.getString(CardBuilder.ARG_CARD_IMAGE_URL);
        final int imageResId = bundle.getInt(CardBuilder.ARG_CARD_IMAGE_RES_ID);
        final String buttonText = bundle.getString(CardBuilder.ARG_CARD_BUTTON_TEXT);
        final String backgroundColor = bundle.getString(CardBuilder.ARG_CARD_BACKGROUND_COLOR);

        final View view = inflater.inflate(R.layout.fragment_tutorial_card_standard, container, false);

        // Get one of the six pre-defined backgrounds, based on the card index.
        final StandardCardBackground defaultBackground = backgrounds[index % backgrounds.length];
        // Waves cycle with period four, apart from the six backgrounds: index 7 takes background 7
        // % 6 = 1 and wave 7 % 4 = 3, and index 12 returns to the first entry of both.
        final StandardCardWave wave = waves[index % waves.length];

        final View centerContainer = view.findViewById(R.id.center_content);
        final ImageView image = (ImageView) view.findViewById(R.id.image);
        final ImageView waveImage = (ImageView) view.findViewById(R.id.wave);
        final View textBox = view.findViewById(R.id.textBox);
        textBox.setPadding(textBox.getPaddingLeft(), wave.paddingTop, textBox.getPaddingLeft(), textBox.getPaddingLeft());
        final TextView titleTextView = (TextView) textBox.findViewById(R.id.title);
        final TextView descriptionTextView = (TextView) textBox.findViewById(R.id.description);
        final Button button = (Button) view.findViewById(R.id.button_goto_tutorial_area);

        int textColor;
        // A blank or absent color string keeps the indexed default background and its paired text
        // color; otherwise the parsed color fills the background and is also the text color of the
        // title and button.
        if (StringUtils.isBlank(backgroundColor)) {
            centerContainer.setBackgroundResource(defaultBackground.drawableResId);
            textColor = getResources().getColor(defaultBackground.colorResId, null);
        } else {
            // Clear any resource background before applying the custom color
            centerContainer.setBackgroundResource(0);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
            // nothing here catches it, so a bad color argument aborts view creation.
            textColor = Color.parseColor(backgroundColor);
            centerContainer.setBackgroundColor(textColor);
        }

        // A non-blank image URL wins over a resource id, and a resource id of 0 counts as no
        // image; with neither, the view is GONE so it takes no space.
        if (StringUtils.isNotBlank(imageUrl)) {
            image.setVisibility(View.VISIBLE);
            // Glide.with(this) ties the request to this fragment's lifecycle.
            Glide.with(this).load(imageUrl).into(image);
        } else if (imageResId != 0) {
            image.setVisibility(View.VISIBLE);
            image.setImageResource(imageResId);
        } else {
            image.setVisibility(View.GONE);
        }


        // Load the wave
        Glide.with(this).load(wave.waveResId).centerCrop().into(waveImage);

        titleTextView.setText(title);
        titleTextView.setTextColor(textColor);
        descriptionTextView.setText(description);
        button.setText(buttonText);
        button.setTextColor(textColor);
        button.setOnClickListener(this);


        // Set the identifier to the next card.
        view.setTag(index + 1);

        // Get the current church to set the right buttons
        ((ChurchActivity) (getActivity())).getChurchLiveData().observe(getViewLifecycleOwner(), church -> {
            // Runs again with the same argument bundle each time the church LiveData emits, and
            // stops with the view lifecycle owner; the cast requires the host activity to be a
            // ChurchActivity.
            loadClickTarget(bundle, church);
        });

        return view;
    }
}
