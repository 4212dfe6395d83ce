// Stand-in for the Giphy UI SDK GiphyGridView (not served): an empty grid area, as no GIPHY service is reachable.
package com.giphy.sdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GiphyGridView extends FrameLayout {
	public GiphyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
