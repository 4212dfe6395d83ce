package com.vallenor.library.view.recyclerView

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of dots below a horizontal pager list, one per item, the first visible one in colorActive.
 * @param padding space between the centres of two dots.
 * @param indicatorHeight room kept below the items for the dots.
 */
class DotsIndicatorDecoration(
    private val radius: Int,
    private val padding: Int,
    private val indicatorHeight: Int,
    @ColorInt private val colorInactive: Int,
    @ColorInt private val colorActive: Int
) : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val itemCount = parent.adapter?.itemCount ?: return
        val active = (parent.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION
        val startX = (parent.width - padding * (itemCount - 1)) / 2f
        val y = parent.height - indicatorHeight / 2f
        for (i in 0 until itemCount) {
            paint.color = if (i == active) colorActive else colorInactive
            c.drawCircle(startX + i * padding, y, radius.toFloat(), paint)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = indicatorHeight
    }
}
