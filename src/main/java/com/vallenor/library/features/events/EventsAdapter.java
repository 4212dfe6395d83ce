/*
 * Builds the row view holders for an events list, choosing one of two row layouts from the area's
 * thumbnail setting. With thumbnails on, each row uses the image layout and an EventImageHolder;
 * otherwise it uses the date layout and an EventDetailHolder. Both holders get the owning
 * fragment.
 */
package com.vallenor.library.features.events;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.area.EventsArea;
import com.vallenor.library.databinding.ListitemEventDateBinding;
import com.vallenor.library.databinding.ListitemEventImageBinding;
import com.vallenor.library.features.common.AreaItemHolder;
import com.vallenor.library.features.common.StylableAreaItemsAdapter;
import com.vallenor.library.model.Event;

public class EventsAdapter extends StylableAreaItemsAdapter<Event, EventsArea, AreaItemHolder<Event, ? extends ViewBinding, EventsAdapter, EventsFragment>, EventsFragment> {

	public EventsAdapter(EventsFragment fragment) {
		super(fragment);
	}

	@NonNull
	@Override
	public AreaItemHolder<Event, ? extends ViewBinding, EventsAdapter, EventsFragment> onCreateListViewHolder(@NonNull ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// The layout depends only on the area setting, checked each time a holder is created;
		// viewType is not used.
		if (getArea().isShowThumbnails()) {
			ListitemEventImageBinding binding = ListitemEventImageBinding.inflate(inflater, parent, false);
			return new EventImageHolder(binding, fragment);
		} else {
			ListitemEventDateBinding binding = ListitemEventDateBinding.inflate(inflater, parent, false);
			return new EventDetailHolder(binding, fragment);
		}
	}
}
