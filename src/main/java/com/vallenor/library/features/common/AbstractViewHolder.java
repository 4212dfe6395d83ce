/*
 * Base RecyclerView holder. It optionally keeps a view binding, registers itself as the row's
 * click handler when a binding is given, and offers a Glide helper that loads a rounded,
 * center-cropped image into a view.
 */
package com.vallenor.library.features.common;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.vallenor.library.R;
import com.vallenor.library.util.ThemeHelper;

public abstract class AbstractViewHolder<VDB extends ViewBinding> extends RecyclerView.ViewHolder implements View.OnClickListener {
    private static final String TAG = AbstractViewHolder.class.getSimpleName();
    private static final boolean DEBUG = false;

    public final VDB binding;

    /**
     * With this constructor, binding stays null and no click listener is set, so onClick is never
     * triggered by the row.
     */
    public AbstractViewHolder(View v) {
        super(v);
        binding = null;
        itemView.setOnClickListener(null);
    }

    /**
     * With a binding, the holder is the row's click listener, and subclasses act on clicks by
     * overriding onClick.
     */
    public AbstractViewHolder(VDB binding) {
        super(binding.getRoot());
        this.binding = binding;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {}

    /**
     * Glide ties the request to the fragment's lifecycle. Center-crop is applied before the
     * rounded corners so the corners are cut from the cropped image. The placeholder shows until
     * loading ends.
     */
    protected void loadImage(Fragment fragment, String url, ImageView imageView) {
        Glide.with(fragment)
                .load(url)
                .placeholder(R.drawable.image_small_rounder_placeholder)
                .transform(ThemeHelper.getCenterCropTransformation(), ThemeHelper.getSmallRoundedCornersTransformation())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

}
