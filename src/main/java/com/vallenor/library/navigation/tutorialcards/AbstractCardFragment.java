/*
 * Builds the click target for a tutorial card from its argument bundle and the current church, and
 * sends taps on the card to the hosting activity. Subclasses call loadClickTarget from a church
 * observer each time new data arrives. onClick then passes whatever target is stored to the
 * activity.
 */
package com.vallenor.library.navigation.tutorialcards;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.model.BasicClickTarget;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;

public abstract class AbstractCardFragment extends Fragment implements View.OnClickListener{

	private static final String TAG = AbstractCardFragment.class.getSimpleName();
	private static final boolean DEBUG = false;

	private BasicClickTarget clickTarget;

	/**
	 * With a null church the target becomes a None target. For goto types other than Area,
	 * AreaItem and WebUrl, the field keeps whatever value it held before.
	 */
	protected void loadClickTarget(Bundle args, Church church) {
		String title = args.getString("ARG_CARD_TITLE");
		if (church == null) {
			clickTarget = new BasicClickTarget(ClickTarget.GOTOITEMTYPE.None);
			return;
		}
		// The goto type travels as an ordinal, so the builders' ordinal() and this values() lookup
		// rely on the same enum order. A bundle without the key yields 0, which maps to the first
		// constant.
		ClickTarget.GOTOITEMTYPE gotoType = ClickTarget.GOTOITEMTYPE.values()[args.getInt("ARG_CARD_GOTO_TYPE")];
		if (ClickTarget.GOTOITEMTYPE.Area == gotoType) {
			AbstractArea area = church.getAreaById(args.getString("ARG_CARD_AREA_ID"));
			clickTarget = new BasicClickTarget(area,title);
		}
		else if (ClickTarget.GOTOITEMTYPE.AreaItem == gotoType) {
			String areaId = args.getString("ARG_CARD_AREA_ID");
			String areaItemId = args.getString("ARG_CARD_AREA_ITEM_ID");
			AbstractArea area = church.getAreaById(areaId);
			clickTarget = new BasicClickTarget(area,areaItemId,title);
		}
		else if (ClickTarget.GOTOITEMTYPE.WebUrl == gotoType) {
			String gotoUrl = args.getString("ARG_CARD_GOTO_URL");
			boolean useExternalBrowser = args.getBoolean("ARG_CARD_USE_EXTERNAL_BROWSER");
			clickTarget = new BasicClickTarget(gotoUrl,title,useExternalBrowser);
		}
	}

	@Override
	public void onClick(View view) {
		// Taps on any other view id are ignored. The cast requires the host activity to be a
		// ChurchActivity.
		if(view.getId() == R.id.button_goto_tutorial_area || view.getId() == R.id.image || view.getId() == R.id.container){
			((ChurchActivity) getActivity()).handleClick(clickTarget);
		}
	}
}
