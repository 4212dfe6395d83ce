/*
 * Binds a page-layout entry as a horizontally scrolling row of cards. Each child of the entry's
 * group gets one card holder from CardsPagerAdapter, and the holder's view is added directly into
 * a WrapHeightLinearLayout inside the cardsScroll container. The adapter and holders are rebuilt
 * only when a different entry object is bound. The horizontal scroll offset goes storeState →
 * Bundle → restoreState → applyStoredState, and each stored value is applied at most once.
 */
package com.vallenor.library.features.pagelayout

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.vallenor.library.databinding.GriditemFeaturedcontentCardsPageLayoutBinding
import com.vallenor.library.model.MenuItem
import com.vallenor.library.util.ThemeHelper

class PageLayoutFeaturedContentCardsHolder(
    binding: GriditemFeaturedcontentCardsPageLayoutBinding,
    fragment: PageLayoutFragment,
    menuItemsAdapter: PageLayoutAdapter,
    savedInstanceState: Bundle?
) : AbstractPageLayoutItemHolder<GriditemFeaturedcontentCardsPageLayoutBinding>(
    binding,
    fragment,
    menuItemsAdapter
) {
    /**
     * Expects a non-null Bundle, and a missing key yields 0, so the row then starts at its left
     * edge.
     */
    override fun restoreState(state: Bundle?) {
        super.restoreState(state)
        mSavedScrollPosition = state!!.getInt(scrollPositionStoreId, 0)
    }

    private val scrollPositionStoreId: String
        private get() {
            return itemKeyPrefix + "SAVEDSTATE_SCROLL_POSITION"
        }

    private var mLinearLayout: WrapHeightLinearLayout? = null
    /**
     * Pending offset for applyStoredState, where -1 means nothing is pending. It starts at 0, so
     * the first apply after construction scrolls to the left edge.
     */
    private var mSavedScrollPosition = 0
    override fun storeState(outState: Bundle?) {
        super.storeState(outState)
        // mLinearLayout is set only by bindViewEntry, so an unbound holder stores nothing. The
        // offset is kept in the field even when outState is null, so a later applyStoredState
        // scrolls back to it.
        if (mLinearLayout != null) {
            // Store the horizontal scroll of the cards row.
            mSavedScrollPosition = binding!!.cardsScroll.getScrollX()
            if (outState != null) {
                outState.putInt(scrollPositionStoreId, mSavedScrollPosition)
            }
        }
    }

    override fun bindViewEntry() {
        super.bindViewEntry()
        mLinearLayout = binding!!.cardsViewPager
        itemView.setClickable(false)
        itemView.setEnabled(false)
        entry.groupInfo
        itemView.setBackgroundColor(entry.backgroundColor)
        if (!(entry.title.isNullOrBlank())) {
            binding.title.visibility = View.VISIBLE
            binding.title.text = entry.title
            setTopPadding(binding.root, 0)
            themeHelper.setComplementaryTextColor(entry.backgroundColor, binding.title)
        } else {
            binding.title.visibility = View.GONE
            // Add some more padding to the top.
            setTopPadding(binding.root, 3)
        }
        // Identity check: rebinding the same entry object keeps the adapter and card holders, and
        // only a different entry triggers resetMeasures and a rebuild.
        if (pagerAdapter == null || pagerAdapter!!.item !== entry) {
            mLinearLayout!!.resetMeasures()
            pagerAdapter = CardsPagerAdapter(activity, fragment as PageLayoutFragment, entry as MenuItem)
            // Remove any old holders from previously bound entries.
            for (holder in mViewHolders) {
                (holder.itemView.parent as ViewGroup).removeView(holder.itemView)
            }
            mViewHolders.clear()
            // One holder per child, e.g. childrenCount 5 gives holders bound with indexes 0 to 4,
            // and a count of 0 leaves the row empty.
            val numItems = entry.groupInfo!!.childrenCount
            for (i in 0 until numItems) {
                val holder = pagerAdapter!!.onCreateViewHolder(mLinearLayout!!)
                mViewHolders.add(holder)
            }
        }
        mLinearLayout!!.removeAllViews()
        var index = 0
        for (holder in mViewHolders) {
            holder.bindCard(entry as MenuItem, index)
            // In this case create all items and add without restricting children count. We want full opaque
            // cards and make the parent scroll to make visible on the horizontal axis the portion of the view.
            mLinearLayout!!.addView(holder.itemView)
            index++
        }
    }

    override fun applyStoredState() {
        super.applyStoredState()
        // Apply the saved scroll position once.
        if (mSavedScrollPosition >= 0) {
            binding!!.cardsScroll.scrollTo(mSavedScrollPosition, 0)
            // Marks the offset as used, e.g. a restored 240 scrolls once, and later calls do
            // nothing until storeState or restoreState sets a new value.
            mSavedScrollPosition = -1
        }
    }

    private var pagerAdapter: CardsPagerAdapter? = null
    private val mViewHolders: MutableList<CardsPagerAdapter.CardViewHolder> = ArrayList()
    var imageUrl: String? = null
    /**
     * Taken from the root's padding on the first setTopPadding call, so extra padding is always
     * added to that base instead of stacking. For example, a base of 16 px with extra 3 gives 16
     * plus dipToPixels(3), and a later call with 0 goes back to 16.
     */
    private var mBaseTopPadding = -1
    private fun setTopPadding(root: View, extraPadInDip: Int) {
        if (mBaseTopPadding < 0) mBaseTopPadding = root.paddingTop
        root.setPadding(
            root.paddingLeft, mBaseTopPadding + ThemeHelper.dipToPixels(extraPadInDip.toFloat())
                .toInt(), root.paddingRight, root.paddingBottom
        )
    }

    companion object {
        private val TAG = PageLayoutFeaturedContentCardsHolder::class.java.simpleName
        private const val DEBUG = false
    }
}
