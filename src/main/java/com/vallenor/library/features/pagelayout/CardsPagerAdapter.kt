/*
 * Builds and binds card views for the children of a menu item's group, sizing each card from the
 * fragment's banner width and picking a banner image for it. The adapter keeps weak references to
 * the activity and fragment: onCreateViewHolder inflates a card binding, and
 * CardViewHolder.bindCard fills it for one child by index. When a child points at an area's latest
 * entry or at a specific area item, the holder observes that area's FeedAreaViewModel until its
 * entries load, then resolves the target entry and reloads the banner. Clicks go to the activity's
 * handleClick with the resolved entry if one was found, otherwise with the child itself.
 */
package com.vallenor.library.features.pagelayout

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.AbstractBasicFeedArea
import com.vallenor.library.databinding.GriditemFeaturedcontentCardItemLayoutBinding
import com.vallenor.library.model.ClickTarget
import com.vallenor.library.model.Entry
import com.vallenor.library.model.MenuItem
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.viewmodel.FeedAreaViewModel
import java.lang.ref.WeakReference
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date

/**
 * Not a RecyclerView.Adapter itself; it only exposes onCreateViewHolder and itemCount, and each
 * holder reads itemCount to size and pad its card.
 */
class CardsPagerAdapter(
    activity: ChurchActivity,
    fragment: PageLayoutFragment,
    val item: MenuItem,
) {
    companion object {
        private val TAG = CardsPagerAdapter::class.java.simpleName
        private const val DEBUG = false
        /**
         * With an Area goto type, this gotoItemId means the first entry dated before tomorrow, not
         * a fixed entry id.
         */
        private const val LATEST = "LATEST"
    }

    class CardViewHolder(
        fragment: PageLayoutFragment,
        private val adapter: CardsPagerAdapter,
        private val binding: GriditemFeaturedcontentCardItemLayoutBinding
    ) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        /**
         * Weak, so a holder does not keep the fragment alive; setBanner and onClick return quietly
         * once it is cleared, while bindCard asserts it is still present.
         */
        private val fragmentRef: WeakReference<PageLayoutFragment> = WeakReference<PageLayoutFragment>(fragment)
        private var child: MenuItem? = null
        private var targetArea: AbstractBasicFeedArea<*>? = null
        /**
         * The entry a click opens when set; bindCard resets it to null for each new card.
         */
        private var targetItem: RecentEntry? = null
        private var targetAreaViewModel: FeedAreaViewModel<AbstractBasicFeedArea<*>, *>? = null

        /**
         * Ignores null or unloaded areas, then removes itself on the first loaded value, so it
         * resolves the target at most once per bind.
         */
        private val onTargetAreaChange: Observer<AbstractBasicFeedArea<*>?> = object : Observer<AbstractBasicFeedArea<*>?> {
            override fun onChanged(area: AbstractBasicFeedArea<*>?) {
                if (area == null || !area.entries.isLoaded) return
                targetAreaViewModel!!.area.removeObserver(this)
                this@CardViewHolder.targetArea = area
                var isLatest = false

                if (child!!.gotoItemType == ClickTarget.GOTOITEMTYPE.Area && LATEST == child!!.gotoItemId) {
                    isLatest = true
                    // Pick the first entry dated before the start of tomorrow.
                    val entries = area.entries
                    // Start of the next day in the system zone. If today is the 10th, this is
                    // midnight starting the 11th, so an entry dated any time on the 10th
                    // qualifies.
                    val today = LocalDate.now().plusDays(1).atStartOfDay().atZone(ZoneId.systemDefault()).toInstant()
                    val todayDate = Date(today.epochSecond * 1000)
                    var i = 0
                    val size = entries.size
                    // The first match in list order wins; if no entry qualifies, targetItem stays
                    // null and a click falls back to the child.
                    while (i < size) {
                        val e = entries[i] as Entry
                        if (e.date != null && e.date!!.before(todayDate)) {
                            this@CardViewHolder.targetItem = e as RecentEntry
                            break
                        }
                        i++
                    }
                }

                if (!isLatest) {
                    val itemId = child!!.gotoItemId
                    // A blank id leaves targetItem null; an id missing from the area gives null as
                    // well.
                    if (!itemId.isNullOrBlank()) this@CardViewHolder.targetItem = area.getEntryById(itemId) as RecentEntry?
                }
                setBanner()
            }
        }

        /**
         * Banner priority: the child's own image URL, then the target entry's image URL, then the
         * area's banner URL. With no target area and no child image, nothing is loaded.
         */
        private fun setBanner() {
            if (child !is RecentEntry) return
            var banner: String? = (child as RecentEntry).imageURL
            if (banner.isNullOrBlank()) {
                banner = if (targetArea == null) null else {
                    val t = targetItem?.imageURL
                    if (t.isNullOrBlank()) targetArea!!.bannerURL else t
                }
            }
            if (banner != null) {
                val fragment = fragmentRef.get() ?: return
                Glide.with(fragment).load(banner).centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(R.drawable.image_placeholder).into(binding.banner)
            }
        }

        /**
         * Worked example with bannerWidth 1000, adjacentPadding 16 and three cards: cardWidth
         * becomes 850 - 16 = 834, the banner 818, middle cards 834 wide and the last card 850. A
         * single card gives cardWidth 984, banner 968 and item width 1000.
         */
        fun bindCard(item: MenuItem, cardNum: Int) {
            val fragment = (fragmentRef.get())!!
            val adjacentPadding = fragment.resources.getDimensionPixelSize(R.dimen.pagelayout_featuredcontent_cards_margin)
            val cardPadding = binding.cardView!!.paddingLeft + binding.cardView!!.paddingRight
            var cardWidth = fragment.bannerHelper!!.bannerWidth
            if (adapter.itemCount != 1) cardWidth = (cardWidth * .85f).toInt()
            cardWidth -= adjacentPadding
            val params = binding.banner.layoutParams
            params.width = cardWidth - adjacentPadding
            binding.banner.layoutParams = params
            // Cards after the first subtract the card view's own horizontal padding, e.g. 16 - 8 =
            // 8, and only the last card gets right padding.
            val leftPadding = adjacentPadding - if (cardNum > 0) cardPadding else 0
            if (cardNum == adapter.itemCount - 1) {
                itemView.setPadding(leftPadding, 0, adjacentPadding, 0)
            } else {
                itemView.setPadding(leftPadding, 0, 0, 0)
            }

            if (DEBUG) {
                Log.d(
                    TAG,
                    "adjacentPadding = $adjacentPadding, cardPadding = $cardPadding, leftPadding = $leftPadding, rightPadding = $adjacentPadding"
                )
            }
            val cardViewWidth = if (adapter.itemCount == 1 || cardNum == adapter.itemCount - 1) cardWidth + adjacentPadding else cardWidth
            itemView.layoutParams.width = cardViewWidth
            // Holders are recycled, so the previous card's observer is detached first; otherwise a
            // late load from the old area would set targetItem and the banner of this card.
            targetAreaViewModel?.area?.removeObserver(onTargetAreaChange)
            targetAreaViewModel = null
            targetArea = null
            targetItem = null
            // The cast on the next line assumes every group child is a RecentEntry.
            child = item.groupInfo!!.children[cardNum] as MenuItem
            val entry = child as RecentEntry
            val hasTitle = !entry.title.isNullOrBlank()
            val hasContent = !entry.contentText.isNullOrBlank()
            if (hasTitle) {
                binding.title.visibility = View.VISIBLE
                binding.title.setTextColor(ColorUtils.setAlphaComponent(child!!.textColor, 255))
                binding.title.text = entry.title
                // Title padding sits on top when a description follows and at the bottom when the
                // title stands alone.
                val top = if (hasContent) ThemeHelper.dipToPixels(6f).toInt() else 0
                val bottom = if (hasContent) 0 else ThemeHelper.dipToPixels(6f).toInt()
                binding.title.setPadding(0, top, 0, bottom)
            } else {
                binding.title.visibility = View.GONE
            }
            if (hasContent) {
                binding.description.visibility = View.VISIBLE
                binding.description.setTextColor(
                    ColorUtils.setAlphaComponent(child!!.textColor, if (item.groupInfo!!.isNoTitles) 255 else 170)
                )
                binding.description.text = entry.contentText
                // With a title the top gap is 4dp converted to pixels; without one it is a raw 4
                // pixels.
                val top = if (hasTitle) ThemeHelper.dipToPixels(4f).toInt() else 4
                val bottom = ThemeHelper.dipToPixels(if (hasTitle) 10f else 12f).toInt()
                binding.description.setPadding(0, top, 0, bottom)
                binding.cardView!!.fixDescriptionTextSize()
            } else {
                binding.description.visibility = View.GONE
            }
            // The tag holds the child so onClick can fall back to it when no target entry was
            // resolved.
            binding.cardView!!.tag = child
            if (child!!.gotoItemType != ClickTarget.GOTOITEMTYPE.None) {
                binding.cardView!!.setOnClickListener(this)
            } else {
                binding.cardView!!.setOnClickListener(null)
            }
            binding.cardContent.setBackgroundColor(ColorUtils.setAlphaComponent(child!!.labelColor, 255))
            // Only LATEST area targets and AreaItem targets with an id go on to the area lookup;
            // all others use the child's own image and stop here.
            if ((child!!.gotoItemType != ClickTarget.GOTOITEMTYPE.Area || LATEST != child!!.gotoItemId)) {
                if ((child!!.gotoItemType != ClickTarget.GOTOITEMTYPE.AreaItem) || child!!.gotoItemId.isNullOrBlank()) {
                    setBanner()
                    return
                }
            }
            if (DEBUG) Log.d(TAG, "Need to pull banner information from the entry's Area.")
            val church = (fragment.church)!!
            // If the area is missing or not a basic feed area, no observer is set and the banner
            // comes from the child alone.
            val targetAreaBase = church.getAreaById<AbstractArea>(entry.areaId)
            if (targetAreaBase is AbstractBasicFeedArea<*>) {
                targetArea = targetAreaBase
                // The ViewModel is keyed by area id in the fragment's scope, so cards that target
                // the same area share one instance.
                targetAreaViewModel = ViewModelProvider(fragment)[targetArea!!.id, FeedAreaViewModel::class.java] as FeedAreaViewModel<AbstractBasicFeedArea<*>, *>
                val liveTarget = targetAreaViewModel!!.area
                // The area is selected before observing; if it is already loaded, the observer can
                // fire as soon as it is attached.
                targetAreaViewModel!!.selectArea(targetArea!!.church, targetArea!!.id)
                liveTarget.observe(fragment, onTargetAreaChange)
            }
            // Runs before the target entry is known, so it shows the child image or the area
            // banner until the observer resolves the entry and calls setBanner again.
            setBanner()
        }

        override fun onClick(v: View) {
            if (DEBUG) Log.d(TAG, "onClick")
            // Asserts the fragment's activity is present once the fragment itself is still
            // referenced.
            val fragment = fragmentRef.get() ?: return
            val parent = fragment.activity as ChurchActivity?
            if (targetItem != null) {
                parent!!.handleClick(targetItem!!)
            } else {
                val item = v.tag as MenuItem
                parent!!.handleClick(item)
            }
        }
    }

    private val activityRef: WeakReference<ChurchActivity> = WeakReference<ChurchActivity>(activity)
    private val fragmentRef: WeakReference<PageLayoutFragment> = WeakReference<PageLayoutFragment>(fragment)

    /**
     * Asserts the fragment is still alive; the view is inflated without attaching, leaving the
     * parent to add it.
     */
    fun onCreateViewHolder(parent: ViewGroup): CardViewHolder {
        if (DEBUG && activityRef.get() == null) Log.d(TAG, "Parent fragment is null!")
        return CardViewHolder(fragmentRef.get()!!, this, GriditemFeaturedcontentCardItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    /**
     * Equals the number of group children and fails if the item has no groupInfo.
     */
    val itemCount: Int
        get() {
            if (DEBUG) Log.d(TAG, "Getting itemCount. There are ${item.groupInfo!!.children.size} children.")
            return item.groupInfo!!.children.size
        }
}
