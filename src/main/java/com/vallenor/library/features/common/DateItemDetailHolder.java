/*
 * Holder for the generic date row layout. Whether the date box and the second description line are
 * shown is decided once, when the holder is built. The date box also gets the theme color.
 */
package com.vallenor.library.features.common;

import android.view.View;

import com.vallenor.library.databinding.ListitemGenericDateBinding;
import com.vallenor.library.model.Entry;

public class DateItemDetailHolder<I extends Entry, A extends AbstractAreaItemsAdapter<I, ?, ?, ?>,
        F extends AbstractPullToRefreshListAreaFragment<I, ?, ?, ?>>
        extends AreaItemHolder<I, ListitemGenericDateBinding, A, F> {

    public DateItemDetailHolder(View view, F fragment, A adapter) {
        super(view, fragment, adapter);
    }

    /**
     * Visibility is set only in this constructor, not on each bind, so every row made by one
     * holder keeps the same layout.
     */
    public DateItemDetailHolder(ListitemGenericDateBinding binding, F fragment, boolean showDate, boolean showDescription) {
        super(binding, fragment);
        if (showDate) {
            binding.itemDateBox.setVisibility(View.VISIBLE);
            // The month and day text get the theme color only when the date box is shown.
            activity.getThemeHelper().setChurchThemeColor(binding.month, binding.day);
        } else {
            binding.itemDateBox.setVisibility(View.GONE);
        }
        if (!showDescription) {
            binding.itemDescription2.setVisibility(View.GONE);
        }
    }
}
