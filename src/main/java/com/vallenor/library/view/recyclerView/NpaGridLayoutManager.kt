/*
 * A GridLayoutManager that reports no support for predictive item animations, so RecyclerView
 * falls back to simple change animations.
 */
package com.vallenor.library.view.recyclerView

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * A GridLayoutManager without predictive item animations, like NpaLinearLayoutManager.
 */
class NpaGridLayoutManager : GridLayoutManager {
    /**
     * Like GridLayoutManager's two-argument constructor, this gives a vertical, non-reversed grid.
     */
    constructor(context: Context?, spanCount: Int) : super(context, spanCount)

    constructor(context: Context?, spanCount: Int, orientation: Int, reverseLayout: Boolean) :
            super(context, spanCount, orientation, reverseLayout)

    override fun supportsPredictiveItemAnimations(): Boolean = false
}
