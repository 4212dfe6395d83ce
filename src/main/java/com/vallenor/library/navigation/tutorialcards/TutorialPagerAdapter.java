/*
 * Supplies the tutorial ViewPager2 pages: page 0 is always a ListMenuCardFragment, and every later
 * page comes from a CardBuilder chosen once in the constructor. The CardBuilder interface also
 * declares the argument keys that builders write into card bundles and that card fragments such as
 * StandardCardFragment read back.
 */
package com.vallenor.library.navigation.tutorialcards;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.navigation.TutorialDrawerHelper;

public class TutorialPagerAdapter extends FragmentStateAdapter {

    private static final String TAG = TutorialPagerAdapter.class.getSimpleName();
    private static final boolean DEBUG = false;

    private final CardBuilder cardBuilder;

    public TutorialPagerAdapter(@NonNull ChurchActivity activity, FragmentManager fm, TutorialDrawerHelper tutorialDrawerHelper) {
        super(activity);
        // A church whose tutorial card list is non-null, even if empty, gets the custom builder;
        // otherwise the default standard cards are used, and the choice holds for this adapter's
        // lifetime.
        cardBuilder = activity.getChurch().getTutorialCards() != null
                ? new CustomCardBuilder(activity)
                : new DefaultStandardCardBuilder(activity);
    }

    @Override
    public int getItemCount() {
        return cardBuilder.getCount() + 1; // + 1 because we add the menu card
    }

    @Override
    @NonNull
    public Fragment createFragment(int position) {
        if (position == 0) {
            return new ListMenuCardFragment();
        } else {
            // Positions are shifted by one for the menu card, so position 3 asks the builder for
            // card 2.
            return cardBuilder.getFragment(position - 1);
        }

    }

    public interface CardBuilder {
        String ARG_CARD_INDEX = "CARD_INDEX";
        String ARG_CARD_TITLE = "ARG_CARD_TITLE";
        String ARG_CARD_DESCRIPTION = "ARG_CARD_DESCRIPTION";
        String ARG_CARD_IMAGE_URL = "ARG_CARD_IMAGE_URL";
        String ARG_CARD_IMAGE_RES_ID = "ARG_CARD_IMAGE_RES_ID";
        String ARG_CARD_BUTTON_TEXT = "ARG_CARD_BUTTON_TEXT";
        String ARG_CARD_BACKGROUND_COLOR = "ARG_CARD_BACKGROUND_COLOR";

        String ARG_CARD_AREA_ID = "ARG_CARD_AREA_ID";
        String ARG_CARD_AREA_TYPE = "ARG_CARD_AREA_TYPE";
        String ARG_CARD_AREA_ITEM_ID = "ARG_CARD_AREA_ITEM_ID";

        String ARG_CARD_GOTO_TYPE = "ARG_CARD_GOTO_TYPE";
        String ARG_CARD_GOTO_URL = "ARG_CARD_GOTO_URL";
        String ARG_CARD_USE_EXTERNAL_BROWSER = "ARG_CARD_USE_EXTERNAL_BROWSER";

        Fragment getFragment(int position);

        /**
         * @return The number of tutorial cards
         */
        int getCount();
    }
}
