/*
 * Supplies tutorial pager fragments from the church's own configured tutorial cards, one per card
 * in list order. getFragment chooses a fragment class from the card type, then copies the card's
 * goto and display fields into the argument keys the card fragments read. The church reference is
 * read once, in the constructor. Both getCount and getFragment read the card list from that
 * object.
 */
package com.vallenor.library.navigation.tutorialcards;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.TutorialCard;

public class CustomCardBuilder implements TutorialPagerAdapter.CardBuilder{

	private static final String TAG = CustomCardBuilder.class.getSimpleName();
	private static final boolean DEBUG = false;

	private final ChurchActivity activity;
	private final Church church;

	public CustomCardBuilder(ChurchActivity activity) {
		this.activity = activity;
		church = activity.getChurch();
	}

	@Override
	public int getCount(){
		return church.getTutorialCards().size();
	}

	@Override
	public Fragment getFragment(int index){

		TutorialCard tutorialCard = church.getTutorialCards().get( index );
		ClickTarget.GOTOITEMTYPE gotoItemType = tutorialCard.getGotoItemType();


		Fragment fragment = null;
		Bundle args = null;
		switch(tutorialCard.getCardType()) {
			case FullRectangle:
				fragment = new FullRectangleCardFragment();
				break;
			case DescriptionRectangle:
				fragment = new DescriptionRectangleCardFragment();
				break;
			case BorderedRectangle:
				fragment = new BorderedRectangleCardFragment();
				break;
			case Standard:
				// Standard cards that point at a found area first get the default standard
				// arguments for that area's type. The puts below then overwrite the index, goto
				// type and area id. Because the goto type is overwritten, an AreaItem card keeps
				// AreaItem, even though setStandardArgs wrote Area.
				if(gotoItemType == ClickTarget.GOTOITEMTYPE.Area || gotoItemType == ClickTarget.GOTOITEMTYPE.AreaItem) {
					final AbstractArea area = church.getAreaById(tutorialCard.getAreaId());
					if (area != null) {
						fragment = new StandardCardFragment();
						args = new Bundle();
						args = DefaultStandardCardBuilder.setStandardArgs(activity.getResources(), args, area, index);
					}
					else{
						fragment = new StandardCardFragment();
					}
				}
				else {
					//Either none, a url, ...?
					fragment = new StandardCardFragment();
				}
				break;
			// Any other card type leaves fragment null, so the warning below is logged and null is
			// returned.
			default:

				break;
		}

		if(fragment != null) {
			// args is non-null here only for a Standard card whose area was found.
			if(args == null) {
				args = new Bundle();
			}
			args.putInt("CARD_INDEX", index);
			args.putInt("ARG_CARD_GOTO_TYPE", tutorialCard.getGotoItemType().ordinal());
			args.putString("ARG_CARD_AREA_ID", tutorialCard.getAreaId());
			// The area item id key is filled with the card's area item id.
			args.putString("ARG_CARD_AREA_ITEM_ID", tutorialCard.getGotoItemId());
			args.putString("ARG_CARD_GOTO_URL", tutorialCard.getGotoUrl());
			args.putBoolean("ARG_CARD_USE_EXTERNAL_BROWSER", tutorialCard.isUseExternalBrowser());
			// Optional fields are put only when present, so missing ones keep the defaults from
			// setStandardArgs. For example, a Standard area card without a description shows its
			// area type's default description string.
			if (tutorialCard.getTitle() != null) {
				args.putString("ARG_CARD_TITLE", tutorialCard.getTitle());
			}
			if (tutorialCard.getDescription() != null) {
				args.putString("ARG_CARD_DESCRIPTION", tutorialCard.getDescription());
			}
			if (tutorialCard.getImageURL() != null) {
				args.putString("ARG_CARD_IMAGE_URL", tutorialCard.getImageURL());
			}
			if (tutorialCard.getButtonTitle() != null) {
				args.putString("ARG_CARD_BUTTON_TEXT", tutorialCard.getButtonTitle());
			}
			if(tutorialCard.getBackgroundColor() != null){
				args.putString("ARG_CARD_BACKGROUND_COLOR", tutorialCard.getBackgroundColor());
			}

			fragment.setArguments(args);
		}
		else{
			Log.w(TAG,"getFragment() FRAGMENT IS NULL! index: " + index + ", cardType: " + tutorialCard.getCardType() + ", title: " + tutorialCard.getTitle());
		}
		return fragment;
	}

}
