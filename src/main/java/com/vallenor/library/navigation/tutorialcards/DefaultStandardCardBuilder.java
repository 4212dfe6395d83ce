/*
 * Builds the default standard tutorial cards from the church's areas, using a fixed table of known
 * area types. The constructor picks which areas get a card and stores their ids in area order.
 * getFragment looks each area up again by id and fills a StandardCardFragment's arguments through
 * setStandardArgs. CustomCardBuilder also calls that method for its standard cards. The table maps
 * each type to button text, description and image resources.
 */
package com.vallenor.library.navigation.tutorialcards;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultStandardCardBuilder implements TutorialPagerAdapter.CardBuilder{

	private static final String TAG = DefaultStandardCardBuilder.class.getSimpleName();
	private static final boolean DEBUG = false;

	private final ChurchActivity activity;
	private final Church church;
	/**
	 * Area ids of the selected cards, in the order that getFragment's index uses.
	 */
	private final List<String> cards = new ArrayList<>();

	private static boolean isValidCardType( final String type ){
		return standardCardsTypes.containsKey(type);
	}

	/**
	 * Keyed by area type string; each key equals the cardType of its entry. Filled once in the
	 * static block.
	 */
	private static final Map<String,StandardCardInfo> standardCardsTypes = new HashMap<>();
	static{
		standardCardsTypes.put("photoalbum", new StandardCardInfo("photoalbum",R.string.tutorial_card_photos_button, R.string.tutorial_card_photos_description, R.drawable.cyvaro_card_photos));
		standardCardsTypes.put("giving", new StandardCardInfo("giving",R.string.tutorial_card_give_button, R.string.tutorial_card_give_description, R.drawable.cyvaro_card_give));
		standardCardsTypes.put("notedoc", new StandardCardInfo("notedoc",R.string.tutorial_card_notes_button, R.string.tutorial_card_notes_description, R.drawable.cyvaro_card_notes));
		standardCardsTypes.put("event", new StandardCardInfo("event",R.string.tutorial_card_events_button, R.string.tutorial_card_events_description, R.drawable.cyvaro_card_events));
		standardCardsTypes.put("blog", new StandardCardInfo("blog",R.string.tutorial_card_blogs_button, R.string.tutorial_card_blogs_description, R.drawable.cyvaro_card_blog));
		standardCardsTypes.put("podcast", new StandardCardInfo("podcast",R.string.tutorial_card_podcasts_button, R.string.tutorial_card_podcasts_description, R.drawable.cyvaro_card_sermons));
		standardCardsTypes.put("video", new StandardCardInfo("video",R.string.tutorial_card_videos_button, R.string.tutorial_card_videos_description, R.drawable.cyvaro_card_videos));
		standardCardsTypes.put("home", new StandardCardInfo("home",R.string.tutorial_card_home_button, R.string.tutorial_card_home_description, R.drawable.cyvaro_card_newsfeed));
		standardCardsTypes.put("prayerwall", new StandardCardInfo("prayerwall",R.string.tutorial_card_prayerwall_button, R.string.tutorial_card_prayerwall_description, R.drawable.cyvaro_card_prayer_wall));
	}


	public DefaultStandardCardBuilder(ChurchActivity activity) {
		this.activity = activity;
		church = activity.getChurch();

		// Types that already have a card, used only when an area's showMenuCard flag is null.
		Set<String> usedTypes = new HashSet<>();

		for(AbstractArea area : church.getAreas()) {
			String type = area.getType();
			boolean valid = DefaultStandardCardBuilder.isValidCardType(type);
			if(valid) {
				// An explicit true adds a card even when the type already has one, and an explicit
				// false never adds one. A null flag adds only the first area of that type.
				// Example: blog area A is false and blog area B is null. A is skipped and does not
				// mark blog as used, so B gets a card.
				Boolean showMenuCard = area.isShowMenuCard();
				boolean addCard = false;
				if(showMenuCard != null){
					addCard = showMenuCard;
				}
				else{
					if (!usedTypes.contains(type)) {
						addCard = true;
					}
				}
				if(addCard){
					cards.add(area.getId());
					usedTypes.add(type);
				}
			}
		}
	}

	/**
	 * Writes into the given bundle and returns the same one. A null area gives goto type None and
	 * no area id. An area of a type missing from the table gets goto type Area and its id, but no
	 * title, description, image or button text.
	 */
	public static Bundle setStandardArgs(Resources resources, Bundle args, AbstractArea area, int index) {
		args.putInt("CARD_INDEX", index);
		if (area != null) {
			args.putInt("ARG_CARD_GOTO_TYPE", ClickTarget.GOTOITEMTYPE.Area.ordinal());
			args.putString("ARG_CARD_AREA_ID", area.getId());

			StandardCardInfo cardInfo = standardCardsTypes.get(area.getType());
			if (cardInfo != null) {
				// Description and button text are resolved to strings here with the given
				// Resources. The image is passed as a drawable resource id under its own key, not
				// as a URL.
				args.putString("ARG_CARD_TITLE", area.getShortTitle());
				args.putString("ARG_CARD_DESCRIPTION", resources.getString(cardInfo.descriptionRes));
				args.putInt("ARG_CARD_IMAGE_RES_ID", cardInfo.imageRes);
				args.putString("ARG_CARD_BUTTON_TEXT", resources.getString(cardInfo.buttonTextRes));
			}

		}
		else{
			args.putInt("ARG_CARD_GOTO_TYPE", ClickTarget.GOTOITEMTYPE.None.ordinal());
		}
		return args;
	}

	@Override
	public int getCount(){
		return cards.size();
	}

	@Override
	public Fragment getFragment(int index){
		final Fragment fragment = new StandardCardFragment();

		String cardId = cards.get(index);
		// If the id no longer matches an area, setStandardArgs receives null and the card gets
		// goto type None.
		AbstractArea area = this.church.getAreaById(cardId);

		Bundle args = new Bundle();
		setStandardArgs(activity.getResources(), args, area, index);

		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Holds the per-type resources; its fields are package-private and read directly by
	 * setStandardArgs.
	 */
	public static class StandardCardInfo {
		final String cardType;
		final @StringRes
		int buttonTextRes;
		final @StringRes
		int descriptionRes;
		final @DrawableRes
		int imageRes;

		public StandardCardInfo( String cardType, @StringRes int buttonTextRes, @StringRes int descriptionRes, @DrawableRes int imageRes ){
			this.cardType = cardType;
			this.buttonTextRes = buttonTextRes;
			this.descriptionRes = descriptionRes;
			this.imageRes = imageRes;
		}
	}


}
