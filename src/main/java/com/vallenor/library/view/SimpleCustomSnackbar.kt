/*
 * Builds a snackbar whose content is a SimpleCustomSnackbarView. make finds a parent to show in,
 * inflates the content into it and fills in the title, message, logo and optional action. It then
 * passes the content to BaseTransientBottomBar, which uses it both as the child view and as the
 * animation callback. alignTop can be chained onto make's result, and the caller still has to call
 * show().
 */
package com.vallenor.library.view

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.vallenor.library.R

class SimpleCustomSnackbar(parent: ViewGroup, content: SimpleCustomSnackbarView) :
    BaseTransientBottomBar<SimpleCustomSnackbar>(parent, content, content) {

    /**
     * view is the bar's own wrapper around the content, so clearing it leaves only the content's
     * background and padding visible.
     */
    init {
        // The content brings its own background and padding.
        view.setBackgroundColor(Color.TRANSPARENT)
        view.setPadding(0, 0, 0, 0)
    }

    /**
     * Shows the bar at the top of its parent instead of the bottom.
     */
    fun alignTop(): SimpleCustomSnackbar {
        // Only these two kinds of layout params get the new gravity, and any other kind leaves the
        // bar where it was.
        when (val params = view.layoutParams) {
            is CoordinatorLayout.LayoutParams -> params.gravity = Gravity.TOP
            is FrameLayout.LayoutParams -> params.gravity = Gravity.TOP
        }
        // Fading replaces the default movement in from the bottom edge, which would not suit a bar
        // at the top.
        animationMode = ANIMATION_MODE_FADE
        return this
    }

    companion object {
        /**
         * @param logo an image URL or a drawable resource id.
         * @return null when view has no CoordinatorLayout or FrameLayout above it to show in.
         */
        fun make(
            view: View?,
            title: CharSequence,
            message: CharSequence,
            duration: Int,
            @ColorInt backgroundColor: Int,
            logo: Any?,
            actionText: CharSequence?,
            action: View.OnClickListener?
        ): SimpleCustomSnackbar? {
            // Returns null, with nothing inflated, when no parent is found.
            val parent = findSuitableParent(view) ?: return null
            // The cast throws unless the root of R.layout.snackbar is a SimpleCustomSnackbarView.
            val content = LayoutInflater.from(parent.context).inflate(R.layout.snackbar, parent, false) as SimpleCustomSnackbarView
            val snackbar = SimpleCustomSnackbar(parent, content)
            with(content.binding) {
                snackConstraint.setBackgroundColor(backgroundColor)
                tvTitle.text = title
                tvMessage.text = message
                Glide.with(imActionLeft).load(logo).into(imActionLeft)
                // With no actionText the action is hidden, even when action is given.
                if (actionText == null) {
                    tvAction.visibility = View.GONE
                } else {
                    tvAction.text = actionText
                    // A tap runs action if there is one and then dismisses the bar, so a null
                    // action still dismisses.
                    tvAction.setOnClickListener {
                        action?.onClick(it)
                        snackbar.dismiss()
                    }
                }
            }
            snackbar.duration = duration
            return snackbar
        }

        /**
         * Walks up from view and returns the nearest CoordinatorLayout or the window's content
         * frame. If it reaches neither, it returns the outermost FrameLayout it passed, since
         * fallback is overwritten at each one.
         */
        private fun findSuitableParent(view: View?): ViewGroup? {
            var current = view
            var fallback: ViewGroup? = null
            while (current != null) {
                if (current is CoordinatorLayout) return current
                if (current is FrameLayout) {
                    if (current.id == android.R.id.content) return current
                    fallback = current
                }
                // The walk ends at the first parent that is not a View, such as the top of the
                // hierarchy.
                current = current.parent as? View
            }
            return fallback
        }
    }
}
