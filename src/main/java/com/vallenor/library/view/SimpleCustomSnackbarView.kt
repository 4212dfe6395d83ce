/*
 * Content of SimpleCustomSnackbar: it inflates its layout into itself and acts as the bar's
 * content callback, with no animation of its own.
 */
package com.vallenor.library.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.google.android.material.snackbar.ContentViewCallback
import com.vallenor.library.databinding.ViewSnackbarSimpleBinding

/**
 * Content of SimpleCustomSnackbar: logo, title, message and an optional action.
 */
class SimpleCustomSnackbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ContentViewCallback {

    /**
     * Inflating with this as parent attaches the layout's views as children during construction.
     */
    val binding = ViewSnackbarSimpleBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Left empty, so only the bar's own show and hide animation runs.
     */
    override fun animateContentIn(delay: Int, duration: Int) {}

    override fun animateContentOut(delay: Int, duration: Int) {}
}
