/*
 * Lists the events of an area in a pull-to-refresh list and wires in EventsAdapter for the rows.
 * The superclass type arguments tie the event model, the area type, this fragment and the holder
 * type together.
 */
package com.vallenor.library.features.events;

import android.os.Bundle;

import androidx.viewbinding.ViewBinding;

import com.vallenor.library.area.EventsArea;
import com.vallenor.library.features.common.AreaItemHolder;
import com.vallenor.library.features.common.StylableAbstractPullToRefreshListAreaFragment;
import com.vallenor.library.model.Event;

public class EventsFragment extends StylableAbstractPullToRefreshListAreaFragment<Event, EventsArea, EventsFragment, AreaItemHolder<Event, ? extends ViewBinding, EventsAdapter, EventsFragment>> {
	private static final String TAG = EventsFragment.class.getSimpleName();
	private static final boolean DEBUG = false;

	@SuppressWarnings("SameParameterValue")
	public static EventsFragment newInstance(Bundle args) {
        // Only the arguments are set here, so, unlike the detail fragment, no options menu is
        // enabled.
        EventsFragment f = new EventsFragment();
        f.setArguments(args);
        return f;
    }

	@Override
	protected EventsAdapter createAreaItemsAdapter(Bundle savedInstanceState) {
		return new EventsAdapter(this);
	}
}
