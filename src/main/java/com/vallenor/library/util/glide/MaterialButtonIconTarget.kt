/*
 * Shows a Glide load on a MaterialButton's icon. A loaded drawable is shown untinted. On a failure
 * or clear, the error or placeholder drawable is shown instead, tinted with the placeholder tint
 * resource when that is non-zero. Failure goes through the clear path.
 */
package com.vallenor.library.util.glide

import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.button.MaterialButton

/**
 * Used by Glide to set images to [MaterialButton]s' icons.
 */
internal class MaterialButtonIconTarget(
    private val button: MaterialButton,
    /**
     * If non-zero, automatically set as the icon's tint resource.
     */
    private val placeholderTint: Int
) : CustomTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        button.icon = resource
        // Clearing the tint keeps the loaded image in its own colours instead of a tint left over
        // from a placeholder.
        button.iconTint = null
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        onLoadCleared(errorDrawable)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        button.icon = placeholder
        if (placeholderTint != 0) button.setIconTintResource(placeholderTint)
        else button.iconTint = null
    }

    companion object {
        private val TAG = MaterialButtonIconTarget::class.java.simpleName
        private const val DEBUG = false
    }
}
