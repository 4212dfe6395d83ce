package com.vallenor.library.features.common

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.State
import com.vallenor.library.area.AbstractStylableFeedArea
import com.vallenor.library.util.ThemeHelper
import kotlin.math.max

/**
 * This  class provides an item decoration for a given list (view)
 * of grid entry items.
 */
open class StyleableGridItemDecoration(private val area: AbstractStylableFeedArea<*, *>) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
        // Get the adapter position and the number of items within the RecyclerView
        val position = getAdapterPosition(view, parent, state )
        val itemCount = getItemCount(view, parent, state)

        // Get the margin size for the feed area
        val margin = area.margin

        // Calculates elevations (card shadow effects) of card for border spacing.
        val isDropShadow = area.isShowTextDropShadow
        val elevations : FloatArray = StylableGridItemHolder.getElevations(area)
        val bottom : Float = if (isDropShadow) { elevations[1] } else { 0f }
        val top : Float = if (isDropShadow) bottom * 1.5f else 0f
        // Spacing is at least three times the shadow elevation (2 x 1.5), e.g. elevation 4 and
        // margin 8 give 12, so shadows never touch.
        val space = max((2f * (1.5f * elevations[1])), margin.toFloat())
        // The outer edge gets the full space and the inner edge half, so two neighbours sum to 1.5
        // x space; the shadow inset is subtracted from both.
        val left = ThemeHelper.dipToPixels(space - bottom)
        val right = ThemeHelper.dipToPixels(space / 2f - bottom)
        val bottomPixelMargin = ThemeHelper.dipToPixels(space - top)
        val topPixelMargin = ThemeHelper.dipToPixels(space / 2f - top)

        // Offset the spacing in the grid layout (left/right) and adjust
        // so items at the top and bottom have more spacing
        val finalLeft = if (position %2 == 0) left.toInt() else right.toInt()
        val finalRight = if (position %2 == 0) right.toInt() else left.toInt()
        var isLast = position >= (itemCount - 1)
        // With 5 items only position 4 is in the bottom row; with 6, positions 4 and 5 are.
        if (itemCount % 2 == 0) { // if even, the last 2 items are in the bottom row.
            isLast = position >= (itemCount - 2)
        }
        // Positions 0 and 1 form the first row and get the larger outer margin on top.
        val finalTop = if (position < 2) bottomPixelMargin.toInt() else topPixelMargin.toInt()
        val finalBottom = if (isLast) bottomPixelMargin.toInt() else topPixelMargin.toInt()

        outRect.set( finalLeft, finalTop , finalRight, finalBottom )
    }


    protected open fun getItemCount(
        view: View?, parent: RecyclerView, state: State?
    ): Int {
        val adapter = parent.adapter
        // Throws if the RecyclerView has no adapter; decoration is only measured while items from
        // an adapter are laid out.
        return adapter!!.itemCount
    }

    protected open fun getAdapterPosition(
        view: View, parent: RecyclerView?, state: State?
    ): Int {
        val layoutParams = view.layoutParams
        // May be NO_POSITION (-1) for a view being removed; -1 % 2 is -1, so such a view takes the
        // right-column offsets.
        return (layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition
    }

    companion object {
        private val TAG = StyleableGridItemDecoration::class.java.simpleName
        private const val DEBUG = false
    }
}
