package com.vallenor.library.util.glide

import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Used by Glide to set images to image views.
 */
class ImageViewTarget(
    private val button: ImageView,
    /**
     * If non-zero, automatically set as the drawable's tint.
     */
    private val placeholderTint: Int
) : CustomTarget<Drawable>() {

    /**
     * Constructs an instance with [placeholderTint] set to 0.
     */
    constructor(button: ImageView) : this(button, 0)


    /**
     * Set to true when this is using the default drawable.
     */
    private var isUsingDefault = false

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        button.setImageDrawable(resource)
    }

    /**
     * A failed load is handled the same as a cleared one, showing the error drawable with the same
     * tint.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
        onLoadCleared(errorDrawable)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        // The tint is applied to the placeholder object itself, so any other holder of that
        // drawable sees it too.
        if (placeholder != null && placeholderTint != 0) placeholder.setTint(placeholderTint)
        button.setImageDrawable(placeholder)
        isUsingDefault = true
    }
}
