/*
 * Keeps a page-layout row's height across a saved-state round trip and styles its title from a
 * menu item's settings. storeState records the measured height in a bundle under a key built from
 * the bound entry's id. restoreState reads that height back, and applyStoredState pins the layout
 * height once and then clears it. Unbinding drops any pending height and returns the row to
 * wrap-content.
 */
package com.vallenor.library.features.pagelayout

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewbinding.ViewBinding

import com.vallenor.library.area.PageLayoutArea
import com.vallenor.library.features.common.AreaItemHolder
import com.vallenor.library.model.ClickTarget
import com.vallenor.library.model.MenuItem
import com.vallenor.library.util.ThemeHelper

abstract class AbstractPageLayoutItemHolder<VDB : ViewBinding> :
    AreaItemHolder<MenuItem, VDB, PageLayoutAdapter, PageLayoutFragment> {
    /**
     * Saved pixel height; -1 means nothing is pending, and only positive values are applied.
     */
    private var mSavedHeight = -1
    @JvmField
    protected val themeHelper: ThemeHelper

    private var bannerClickTarget:ClickTarget? = null

    /**
     * Keyed per entry so several rows can share one bundle; an entry id of 7 gives
     * "7_SAVEDSTATE_HEIGHT".
     */
    private val heightStoreId: String get() = itemKeyPrefix + "SAVEDSTATE_HEIGHT"

    // constructors
    constructor(
        rootView: View,
        fragment: PageLayoutFragment,
        menuItemsAdapter: PageLayoutAdapter,
        clickTarget: ClickTarget?
    ) : super(rootView, fragment, menuItemsAdapter) {
        themeHelper = menuItemsAdapter.themeHelper
        bannerClickTarget = clickTarget
    }

    constructor(
        binding: VDB,
        fragment: PageLayoutFragment,
        menuItemsAdapter: PageLayoutAdapter
    ) : super(binding, fragment, menuItemsAdapter) {
        themeHelper = menuItemsAdapter.themeHelper
    }

    /**
     * Saves only once the view has been measured; a zero height leaves both the field and the
     * bundle unchanged.
     */
    open fun storeState(outState: Bundle?) {
        if (itemView.measuredHeight > 0) {
            mSavedHeight = itemView.measuredHeight
            outState?.putInt(heightStoreId, mSavedHeight)
        }
    }

    open fun restoreState(state: Bundle?) {
        // Needs a non-null bundle; a missing key yields -1, which applyStoredState ignores.
        mSavedHeight = state!!.getInt(heightStoreId, -1)
    }

    /**
     * Call this after restoreState. The value is used up, so later calls do nothing until state is
     * restored again.
     */
    open fun applyStoredState() {
        if (mSavedHeight > 0) {
            val params = itemView.layoutParams
            params.height = mSavedHeight
            mSavedHeight = -1
        }
    }

    /**
     * Throws if the fragment or its area is unset or the area is not a PageLayoutArea.
     */
    protected val pageLayoutArea: PageLayoutArea
        get() = (fragment!!.area!! as PageLayoutArea)
    protected val itemKeyPrefix: String get() = entry!!.id + "_"

    protected fun applyTextStyle(item: MenuItem, titleView: TextView) {
        titleView.text = item.title
        titleView.setTextColor(item.textColor)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.textSize.toFloat())
        titleView.setBackgroundColor(item.labelColor)
        when (item.textWeight) {
            MenuItem.TEXT_WEIGHT.Bold -> titleView.setTypeface(null, Typeface.BOLD)
            // A 20 px item size becomes 18 px; this second setTextSize call overrides the one
            // above.
            MenuItem.TEXT_WEIGHT.Light -> {
                // light uses the regular typeface
                titleView.setTypeface(null, Typeface.NORMAL)
                // instead make size 10% smaller
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.textSize * 0.9f)
            }

            else -> titleView.setTypeface(null, Typeface.NORMAL)
        }
        when (item.textPlacementHorizontal) {
            MenuItem.TEXTPLACEMENTHORIZONTAL.Left -> titleView.gravity = Gravity.LEFT
            MenuItem.TEXTPLACEMENTHORIZONTAL.Right -> titleView.gravity = Gravity.RIGHT
            MenuItem.TEXTPLACEMENTHORIZONTAL.Center -> titleView.gravity = Gravity.CENTER_HORIZONTAL
            else -> titleView.gravity = Gravity.LEFT
        }
    }
    override fun unbindViewEntry() {
        super.unbindViewEntry()
        // Stops a recycled holder from giving a newly bound entry the previous row's height.
        mSavedHeight = -1
        val params = itemView.layoutParams
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    companion object {
        private const val DEBUG = false
        private val TAG = AbstractPageLayoutItemHolder::class.java.simpleName
    }
}
