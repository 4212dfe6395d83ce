/*
 * Glide image target that shows its ImageView when a drawable arrives and sets it GONE when
 * loading fails, so a failed image takes no layout space.
 */
package com.vallenor.library.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.ImageViewTarget;

public class HideOnFailGlideTarget extends ImageViewTarget<Drawable> {
	public HideOnFailGlideTarget(ImageView view) {
		super(view);
	}

	@Override
	protected void setResource(@Nullable Drawable resource) {
		view.setImageDrawable(resource);
		// A null resource, as on clear, leaves visibility unchanged.
		if (resource != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoadFailed(@Nullable Drawable errorDrawable) {
		super.onLoadFailed(errorDrawable);
		view.setVisibility(View.GONE);
	}
}
