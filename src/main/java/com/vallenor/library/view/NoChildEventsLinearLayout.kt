package com.vallenor.library.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

/**
 * A LinearLayout that keeps every touch for itself, so its children (e.g. a map) never get one.
 */
class NoChildEventsLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = true
}
