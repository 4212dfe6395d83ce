/*
 * Binds news-feed entries to item holders and keeps a cache of image width and height per entry
 * id, so holders can reuse sizes they have already measured.
 */
package com.vallenor.library.features.newsfeed

import android.view.LayoutInflater
import android.view.ViewGroup
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.area.HomeArea
import com.vallenor.library.databinding.ListitemNewsfeedBinding
import com.vallenor.library.features.common.AbstractAreaItemsAdapter
import com.vallenor.library.model.Church
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.util.BannerHelper

class NewsFeedAdapter(fragment: NewsFeedFragment, church: Church?) :
    AbstractAreaItemsAdapter<RecentEntry, HomeArea, NewsFeedItemHolder, NewsFeedFragment>(
        fragment
    ) {
    companion object {
        private val TAG = NewsFeedAdapter::class.java.simpleName
        private const val DEBUG = false
        /**
         * Returned for every cache miss. The -1 pair marks a size that has not been recorded yet.
         */
        private val NO_SET = intArrayOf(-1, -1)
    }

    /**
     * Keyed by entry id, each value is a two-element array of width then height.
     * setCachedImageSize replaces any earlier pair for the same id.
     */
    private val imagesSizeCache = mutableMapOf<String, IntArray>()
    @JvmField
    var bannerHelper: BannerHelper

    init {
        // Throws if the fragment is not attached to an activity, because the nullable cast is
        // forced with !!.
        bannerHelper = BannerHelper((fragment.activity as LibAbstractActivity<*>?)!!)
        setHasStableIds(true)
    }

    fun flushImageHeightSize() {
        imagesSizeCache.clear()
    }

    fun getCachedImageSize(id: String): IntArray {
        imagesSizeCache[id]?.let {
            return it
        }
        return NO_SET
    }

    fun setCachedImageSize(id: String, width: Int, height: Int) {
        imagesSizeCache[id] = intArrayOf(width, height)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsFeedItemHolder {
        val binding = ListitemNewsfeedBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return NewsFeedItemHolder(binding, fragment, this)
    }
}
