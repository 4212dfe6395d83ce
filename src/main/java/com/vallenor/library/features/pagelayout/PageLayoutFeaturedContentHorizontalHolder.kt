/*
 * Binds a page-layout entry as a titled row with an optional banner image above a horizontal
 * RecyclerView of items from HorizontalPagerAdapter. bindViewEntry works out each item's size from
 * the banner view width and sets the recycler's height, padding and a single spacing decoration.
 * Where it can, it reuses the adapter and the recycled view pool between binds. The LayoutManager
 * state goes storeState → Bundle → restoreState → applyStoredState under a key built from
 * itemKeyPrefix, and each saved value is restored once.
 */
package com.vallenor.library.features.pagelayout

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.vallenor.library.Config
import com.vallenor.library.R
import com.vallenor.library.databinding.GriditemFeaturedcontentHorizontalPageLayoutBinding
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.recyclerView.HorizontalSpacingtemDecorator

class PageLayoutFeaturedContentHorizontalHolder(
    binding: GriditemFeaturedcontentHorizontalPageLayoutBinding,
    fragment: PageLayoutFragment,
    menuItemsAdapter: PageLayoutAdapter,
    savedInstanceState: Bundle?
) : AbstractPageLayoutItemHolder<GriditemFeaturedcontentHorizontalPageLayoutBinding>(
    binding,
    fragment,
    menuItemsAdapter
) {
    override fun restoreState(state: Bundle?) {
        // Reads the list state before calling super. The Bundle must be non-null, and a missing
        // key leaves null, so applyStoredState then does nothing.
        mSavedListState = state!!.getParcelable(recyclerStoreId)
        super.restoreState(state)
    }

    private val recyclerStoreId: String
        private get() {
            return itemKeyPrefix + "SAVEDSTATE_RECYCLER"
        }

    private var layoutManager: RecyclerView.LayoutManager? = null
    private var mRecycledViewPool: RecyclerView.RecycledViewPool? = null
    private var mSavedListState: Parcelable? = null
    override fun storeState(outState: Bundle?) {
        // layoutManager is set only in bindViewEntry, so an unbound holder stores nothing, not
        // even the base class state.
        if (layoutManager != null) {
            mSavedListState = layoutManager!!.onSaveInstanceState()
            outState?.putParcelable(recyclerStoreId, mSavedListState)
            super.storeState(outState)
        }
    }

    override fun applyStoredState() {
        // Needs both saved state and a bound layout manager, and the base class state is applied
        // only on this path too.
        if (mSavedListState != null && layoutManager != null) {
            // Restore the recycler view state.
            layoutManager!!.onRestoreInstanceState(mSavedListState)
            super.applyStoredState()
            mSavedListState = null // Just restore it once.
        }
    }

    override fun bindViewEntry() {
        super.bindViewEntry()
        // Drops any pending list state on every bind, so only state stored or restored after this
        // bind gets applied.
        mSavedListState = null
        itemView.isClickable = false
        itemView.isEnabled = false
        val groupInfo = entry.groupInfo
        itemView.setBackgroundColor(entry.backgroundColor)
        val titleTextView = itemView.findViewById<View>(R.id.title) as TextView
        titleTextView.text = entry.title
        themeHelper.setComplementaryTextColor(entry.backgroundColor, titleTextView)
        // Groups limited to fewer than 500 items get a View all button, e.g. a limit of 20 shows
        // it. At 500 or more the button is hidden with INVISIBLE, which keeps its layout space.
        if (groupInfo!!.maxItemsToDisplay < 500) {
            binding!!.viewAllButton.visibility = View.VISIBLE
            binding.viewAllButton.setOnClickListener(this)
            themeHelper.setBackgroundShadowedColor(entry.backgroundColor, binding.viewAllButton)
        } else {
            binding!!.viewAllButton.visibility = View.INVISIBLE
        }

        // Try to reuse recycled view pool across fragment re-creations (using recycler view adapters).
        val recyclerView = binding.horizontalViewPager
        layoutManager = recyclerView.layoutManager
        // The first bind keeps this recycler's pool, and later binds give that same pool to the
        // recycler, so recycled item views are shared instead of inflated again.
        if (mRecycledViewPool == null) {
            mRecycledViewPool = recyclerView.getRecycledViewPool()
        } else {
            recyclerView.setRecycledViewPool(mRecycledViewPool)
        }

        // Calculate the horizontal cards width to show items partially off the edge
        // of the screen.
        val layoutParams = recyclerView.getLayoutParams() as LinearLayout.LayoutParams
        val outerPadding =
            fragment.resources.getDimensionPixelSize(R.dimen.pagelayout_featuredcontent_cards_margin)
        // Half the outer padding, used as the banner gap and taken off the item width, e.g. 32 px
        // of padding gives 16.
        val sizeMargin = outerPadding / 2
        if (entry.hasImageURL()) {
            binding.bannerContainer.visibility = View.VISIBLE
            layoutParams.topMargin = sizeMargin
            Glide.with(fragment)
                .load(entry.imageURL)
                .placeholder(R.drawable.image_big_rounder_placeholder)
                .transform(
                    ThemeHelper.getCenterCropTransformation(),
                    ThemeHelper.getBigRoundedCornersTransformation()
                )
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(binding.banner)
        } else {
            binding.bannerContainer.visibility = View.GONE
            layoutParams.topMargin = 0
        }
        val itemOffsetDecoration = recyclerView.getItemDecorationCount()
        // The first time we apply the item decoration.
        if (itemOffsetDecoration == 0) {
            recyclerView.addItemDecoration(horizontalItemOffsetDecoration)
        }

        // Calculate the required image height.
        val displayWidth = Config.getBannerViewWidth(fragment.activity)
        val cardTextSize =
            fragment.resources.getDimensionPixelSize(R.dimen.pagelayout_featuredcontent_horizontal_text_size)
        // Width for the image.
        val itemSize = (displayWidth * .55f - sizeMargin).toInt()
        val cornersRadius = ThemeHelper.dipToPixels(10f)
        // Height for the image + text size + corners.
        val itemHeight =
            (itemSize * (9f / 16f) /* usual thumb ratio*/ + cardTextSize + cornersRadius).toInt()
        // The adapter, with the sizes it was built with, is kept while the same entry object stays
        // bound.
        if (horizontalAdapter == null || horizontalAdapter!!.getItem() !== entry) {
            horizontalAdapter = HorizontalPagerAdapter(
                activity,
                fragment,
                entry,
                itemSize,
                itemHeight
            )
        }
        // Setting the adapter only when it differs keeps the recycler from resetting its items on
        // each rebind.
        if (recyclerView.getAdapter() !== horizontalAdapter) {
            recyclerView.setAdapter(horizontalAdapter)
        }
        layoutParams.height = itemHeight

        // And this should be the item height for the recycler view.
        recyclerView.layoutParams = layoutParams
        // Make sure right alignment of cards is not clipped by the padding.
        recyclerView.clipToPadding = false
        // Reduce the outer padding by the item spacing on both sides.
        val outerHorizontalPadding = outerPadding - sizeMargin / 2
        recyclerView.setPadding(
            outerHorizontalPadding,
            0,
            outerHorizontalPadding,
            0
        )
        recyclerView.setHasFixedSize(true)
    }

    private val horizontalItemOffsetDecoration: RecyclerView.ItemDecoration by lazy { buildHorizontalItemOffsetDecoration() }
    private fun buildHorizontalItemOffsetDecoration(): RecyclerView.ItemDecoration {
        val innerMargin =
            fragment.resources.getDimensionPixelSize(R.dimen.pagelayout_featuredcontent_margin)
        // The gap is a quarter of the dimension by integer division, e.g. 18 px gives 18/2 = 9,
        // then 9/2 = 4.
        return HorizontalSpacingtemDecorator(innerMargin / 2 / 2)
    }

    private var horizontalAdapter: HorizontalPagerAdapter? = null

    companion object {
        private val TAG = PageLayoutFeaturedContentHorizontalHolder::class.java.simpleName
        private const val DEBUG = false
    }
}
