/*
 * Binds a page-layout entry as a titled vertical list. It does so only when the activity's church
 * has an area with the entry's areaId that is an AbstractFeedArea. For such an area it sets the
 * row color, title and View all button, and builds a VerticalPagerAdapter tied to the list.
 * Otherwise it logs a warning and hides the title bar and the list.
 */
package com.vallenor.library.features.pagelayout

import android.util.Log
import android.view.View
import android.widget.TextView
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.AbstractFeedArea
import com.vallenor.library.databinding.GriditemFeaturedcontentVerticalPageLayoutBinding

class PageLayoutFeaturedContentVerticalHolder(
    binding: GriditemFeaturedcontentVerticalPageLayoutBinding,
    fragment: PageLayoutFragment,
    menuItemsAdapter: PageLayoutAdapter
) : AbstractPageLayoutItemHolder<GriditemFeaturedcontentVerticalPageLayoutBinding>(
    binding,
    fragment,
    menuItemsAdapter
) {

    override fun bindViewEntry() {
        itemView.isClickable = false
        itemView.isEnabled = false
        // Make sure this is a valid feed area.
        val church = activity.church
        // With no church, nothing is bound or hidden, so the views keep whatever state the
        // previous bind left.
        if (church != null) {
            val feedArea = church.getAreaById<AbstractArea>(entry.areaId)
            if (feedArea is AbstractFeedArea<*, *>) {
                val groupInfo = entry.groupInfo
                itemView.setBackgroundColor(entry.backgroundColor)
                val titleTextView = itemView.findViewById<View>(R.id.title) as TextView
                titleTextView.text = entry.title
                themeHelper.setComplementaryTextColor(entry.backgroundColor, titleTextView)
                binding!!.viewAllButton.visibility = View.VISIBLE
                binding.viewAllButton.setOnClickListener(this)
                themeHelper.setBackgroundShadowedColor(entry.backgroundColor, binding.viewAllButton)
                val recyclerView = binding.list
                // The adapter gets the RecyclerView itself, and a new one is built only when a
                // different entry object is bound.
                if (pagerAdapter == null || pagerAdapter!!.getItem() !== entry) {
                    pagerAdapter = VerticalPagerAdapter(
                        activity, fragment, recyclerView,
                        entry
                    )
                }
            } else {
                Log.w(
                    TAG,
                    "Area with id: " + entry.areaId + " is not a valid area for church id " + church.id
                )
                // This item will not be shown.
                binding!!.titleBar.visibility = View.GONE
                binding.list.visibility = View.GONE
            }
        }
    }

    private var pagerAdapter: VerticalPagerAdapter? = null
    var imageUrl: String? = null

    companion object {
        private val TAG = PageLayoutFeaturedContentVerticalHolder::class.java.simpleName
        private const val DEBUG = false
    }
}
