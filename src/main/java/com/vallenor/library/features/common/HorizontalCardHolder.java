/*
 * Holder for a single card in a horizontal strip. It shows the entry's title and, when the entry
 * has one, an image loaded with Glide. A click passes the bound entry to a listener. Subclasses
 * can override how the title, image URL and image check are taken from an entry.
 */
package com.vallenor.library.features.common;

import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.vallenor.library.R;
import com.vallenor.library.databinding.HorizontalCardListItemBinding;
import com.vallenor.library.model.Entry;

public class HorizontalCardHolder<I extends Entry> extends AbstractViewHolder<HorizontalCardListItemBinding> {
    private static final String TAG = HorizontalCardHolder.class.getSimpleName();
    private static final boolean DEBUG = false;

    private final AbstractFragment<?, ?> fragment;
    private final HorizontalCardListHolder.OnClickListener onClickListener;
    /**
     * The entry currently bound. It may be null, and it is what a click reports.
     */
    private I horozontalItem;

    /**
     * With this constructor there is no binding and no listener, and the row registers no click
     * handler.
     */
    public HorizontalCardHolder(AbstractFragment<?, ?> fragment, View v, Bundle savedInstanceState) {
        super(v);
        this.fragment = fragment;
        this.onClickListener = null;
    }

    public HorizontalCardHolder(AbstractFragment<?, ?> fragment, HorizontalCardListHolder.OnClickListener onClickListener, HorizontalCardListItemBinding binding, Bundle savedInstanceState) {
        super(binding);
        this.fragment = fragment;
        this.onClickListener = onClickListener;
    }

    /**
     * Override points that let subclasses take the title and image from something other than the
     * entry's own fields. Each one also receives the position.
     */
    protected String getImageUrl(I horozontalItem, int position) {
        return horozontalItem.getImageURL();
    }

    protected String getTitle(I horozontalItem, int position) {
        return horozontalItem.getTitle();
    }

    protected boolean hasImageUrl(I horozontalItem, int position) {
        return horozontalItem.hasImageURL();
    }

    public void bindView(I item, int position) {
        this.horozontalItem = item;
        // Reset on every bind because recycled rows may have been changed elsewhere.
        itemView.setClickable(true);
        itemView.setEnabled(true);
        if (horozontalItem != null) {
            binding.title.setText(getTitle(item, position));
            if (hasImageUrl(item, position)) {
                // Clearing first keeps a recycled row from showing its old image while the new one
                // loads.
                binding.image.setImageDrawable(null);
                Glide.with(fragment)
                        .load(getImageUrl(item, position))
                        .centerCrop()
                        .into(binding.image);
            } else {
                binding.image.setImageDrawable(null);
            }
        } else {
            // A null item shows loading text with no image.
            binding.title.setText(R.string.loading);
            binding.image.setImageDrawable(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Forwards the bound entry even when it is null. The listener is reached only through the
        // binding constructor, which sets it.
        onClickListener.onClick(horozontalItem);
    }
}
