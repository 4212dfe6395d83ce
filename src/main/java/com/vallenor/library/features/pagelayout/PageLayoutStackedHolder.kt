/*
 * Sizes and fills one stacked tile in a six-span page layout grid from its bound menu entry.
 * bindViewEntry reads the entry, the fragment's span lookup and its recycler view. From these it
 * picks a height and right margin by tile size and drops the bottom margin on the last row. It
 * then lays out the title, the image and the tinted icon. Because holders are recycled, each
 * visibility, layout rule, shadow and padding is set again on every bind. Icon drawables are sized
 * through the ICONS table, which is keyed by tile size.
 */
package com.vallenor.library.features.pagelayout

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM
import android.widget.RelativeLayout.ALIGN_PARENT_TOP
import android.widget.RelativeLayout.CENTER_VERTICAL
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.vallenor.library.R
import com.vallenor.library.databinding.GriditemStackedPageLayoutBinding
import com.vallenor.library.model.ClickTarget
import com.vallenor.library.model.Icon
import com.vallenor.library.model.MenuItem
import com.vallenor.library.model.MenuItem.STACKEDTILESIZE
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.ThemeHelper

class PageLayoutStackedHolder(binding: GriditemStackedPageLayoutBinding, fragment: PageLayoutFragment,
                              menuItemsAdapter: PageLayoutAdapter) : AbstractPageLayoutItemHolder<GriditemStackedPageLayoutBinding>(binding, fragment, menuItemsAdapter) {
    /**
     * Holds the URL of the image last requested for this holder; it is written only on binds that
     * have an image.
     */
    private var imageUrl: String? = null
    override fun bindViewEntry() {
        // Entries whose target is None are neither clickable nor enabled; every other target makes
        // the tile tappable.
        itemView.isClickable = if (entry!!.gotoItemType == ClickTarget.GOTOITEMTYPE.None) false else true
        itemView.isEnabled = if (entry!!.gotoItemType == ClickTarget.GOTOITEMTYPE.None) false else true

        // Span group index is the row number in a grid of 6 spans, so comparing this item's row
        // with the last item's row tells whether the tile is on the final row. Example: last item
        // in row 4 and this one in row 4 gives bottomMargin 0, while a tile in row 3 gets
        // pageLayoutArea.margin.
        val lastItemSpanSize = (fragment as PageLayoutFragment).mSpanSizeLookup.getSpanGroupIndex(adapter!!.itemCount - 1, 6)
        val position = bindingAdapterPosition
        val thisItemSpanSize = (fragment as PageLayoutFragment).mSpanSizeLookup.getSpanGroupIndex(position, 6)
        val bottomMargin = if (thisItemSpanSize == lastItemSpanSize) {
            0
        } else {
            pageLayoutArea.margin
        }
        val rightMargin: Int
        val displayWidth = DeviceUtil.getDisplayWidth(fragment.getActivity())
        // Tall full-width sizes divide the recycler view's current height, not the screen, so they
        // rely on the list having been measured already.
        val displayHeight = (fragment as PageLayoutFragment).mRecyclerView.height
        val height: Int

        when (entry!!.stackedTileSize) {
            STACKEDTILESIZE.Feature -> {
                // Feature tiles are two thirds of the display width tall, e.g. 1080 px wide gives
                // 720 px.
                height = displayWidth * 2 / 3 //TODO: use 4/3 aspect ratio?
                rightMargin = 0
            }
            STACKEDTILESIZE.FullHalfTall -> {
                // Half the recycler height after one margin, so two tiles plus the gap fill the
                // view: 1600 px with a 16 px margin gives 792 px.
                height = (displayHeight - pageLayoutArea.margin) / 2
                rightMargin = 0
            }
            STACKEDTILESIZE.FullThirdTall -> {
                // Same idea with three rows and two gaps: (1600 - 32) / 3 = 522 px.
                height = (displayHeight - pageLayoutArea.margin * 2) / 3
                rightMargin = 0
            }
            STACKEDTILESIZE.Full -> {
                height = displayWidth / 2 //TODO: blank present
                rightMargin = 0
            }
            STACKEDTILESIZE.Half -> {
                height = (displayWidth - pageLayoutArea.margin * 2) / 3 //TODO: blank present
                // Only the tile starting at span 0 gets a right margin, leaving a gap between the
                // two halves while the right-hand tile sits flush with the edge.
                rightMargin = if ((fragment as PageLayoutFragment).mSpanSizeLookup.getSpanIndex(position, 6) < 1) {
                    pageLayoutArea.margin
                } else {
                    0
                }
            }
            STACKEDTILESIZE.HalfSquare -> {
                // Height is (width - 2 margins) / 2, e.g. (1080 - 32) / 2 = 524 px.
                height = (displayWidth - pageLayoutArea.margin * 2) / 2 //TODO: blank present
                rightMargin = if ((fragment as PageLayoutFragment).mSpanSizeLookup.getSpanIndex(position, 6) < 1) {
                    pageLayoutArea.margin
                } else {
                    0
                }
            }
            STACKEDTILESIZE.Third -> {
                height = (displayWidth - pageLayoutArea.margin * 2) / 3 //TODO: blank present
                // Tiles starting before span 4 get a right margin; one starting at span 4 or later
                // gets none, so the last tile in the row has no trailing gap.
                rightMargin = if ((fragment as PageLayoutFragment).mSpanSizeLookup.getSpanIndex(position, 6) < 4) {
                    pageLayoutArea.margin
                } else {
                    0
                }
            }
            else -> {
                height = (displayWidth - pageLayoutArea.margin * 2) / 3 //TODO: blank present
                rightMargin = if ((fragment as PageLayoutFragment).mSpanSizeLookup.getSpanIndex(position, 6) < 4) {
                    pageLayoutArea.margin
                } else {
                    0
                }
            }
        }
        val layoutParams = itemView.layoutParams
        // The cast requires the holder to sit under a GridLayoutManager; params from any other
        // layout manager would throw ClassCastException.
        val newLayoutParams = layoutParams as GridLayoutManager.LayoutParams
        newLayoutParams.height = height
        newLayoutParams.rightMargin = rightMargin
        newLayoutParams.bottomMargin = bottomMargin
        // Assigning the params back makes the view request a new layout with the new size and
        // margins.
        itemView.layoutParams = newLayoutParams
        itemView.setBackgroundColor(entry!!.backgroundColor)
        val embedImage = entry!!.hasImageURL()
        val embedIcon = entry!!.icon != null
        val itemTitle: TextView = binding!!.itemTitle
        val embedText = !entry!!.title.isNullOrBlank()
        if (embedText) {
            applyTextStyle(entry!!, itemTitle)
            if (embedIcon) {
                // With an icon, the title is forced to bottom-centred placement and this is
                // written into the entry itself. The placement switch below therefore takes the
                // bottom branch, and the entry keeps these values afterwards.
                entry!!.textPlacementVertical = MenuItem.TEXTPLACEMENTVERTICAL.Bottom
                entry!!.textPlacementHorizontal = MenuItem.TEXTPLACEMENTHORIZONTAL.Center
                itemTitle.isSingleLine = false
                itemTitle.maxLines = 2
                // Two fixed lines keep the icon in the same spot whether the title wraps or not;
                // the bottom padding equals the text size in pixels.
                itemTitle.minLines = 2
                val subTitlePadding = ThemeHelper.dipToPixels(5f).toInt()
                itemTitle.setPadding(
                        subTitlePadding,
                        0,
                        subTitlePadding,
                        entry!!.textSize.toInt())
                itemTitle.gravity = Gravity.CENTER
            } else {
                val paddingHorizontal = ThemeHelper.dipToPixels(8f).toInt()
                val iconPadding = ThemeHelper.dipToPixels(2f).toInt()
                itemTitle.setPadding(
                        paddingHorizontal,
                        iconPadding,
                        paddingHorizontal,
                        iconPadding)
                itemTitle.isSingleLine = true
                itemTitle.maxLines = 1
            }

            val params = itemTitle.layoutParams as RelativeLayout.LayoutParams
            when (entry!!.textPlacementVertical) {
                MenuItem.TEXTPLACEMENTVERTICAL.Top -> {
                    // In addRule, 0 clears a rule and -1 (RelativeLayout.TRUE) sets it. All three
                    // rules are written each time so rules left from an earlier bind of this
                    // recycled view cannot combine with the new one.
                    params.addRule(ALIGN_PARENT_BOTTOM, 0)
                    params.addRule(ALIGN_PARENT_TOP, -1)
                    params.addRule(CENTER_VERTICAL, 0)
                }
                MenuItem.TEXTPLACEMENTVERTICAL.Middle -> {
                    params.addRule(ALIGN_PARENT_BOTTOM, 0)
                    params.addRule(ALIGN_PARENT_TOP, 0)
                    params.addRule(CENTER_VERTICAL, -1)
                }
                else -> {
                    params.addRule(ALIGN_PARENT_BOTTOM, -1)
                    params.addRule(ALIGN_PARENT_TOP, 0)
                    params.addRule(CENTER_VERTICAL, 0)
                }
            }
            itemTitle.layoutParams = params
        }
        // GONE takes the title out of layout when the entry's title is null or blank.
        itemTitle.visibility = if (embedText) View.VISIBLE else View.GONE
        if (embedText) {
            if (entry!!.isShowTextDropShadow) {
                itemTitle.setShadowLayer(10f, 0f, 0f, entry!!.textDropShadowColor)
            } else {
                // A zero radius clears a shadow left from an earlier bind.
                itemTitle.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT)
            }
        }

        //set up image
        val imageLayoutParams = binding.itemImage.layoutParams as RelativeLayout.LayoutParams
        // The image gets the same height as the tile so the center-cropped picture fills it.
        imageLayoutParams.height = height
        if (embedImage) {
            binding.itemImage.visibility = View.VISIBLE
            imageUrl = entry!!.imageURL
            binding.itemImage.tag = entry!!.imageURL
            binding.itemImage.left = 0
            binding.itemImage.right = 0
            // Glide ties the request to the fragment's lifecycle; the placeholder shows until the
            // load finishes, then the cropped image cross-fades in.
            Glide.with(fragment)
                    .load(entry!!.imageURL)
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(R.drawable.image_placeholder)  //TODO: move to placeholder field?
                    .into(binding.itemImage)
        } else {
            // Without a URL the image is GONE and the tile shows only its background color.
            binding.itemImage.visibility = View.GONE
        }

        //set up icon, with extra bottom padding when text is shown
        var iconpadding: Int
        val iconSize: Int
        if (embedIcon) {
            iconSize = entry!!.textSize.toInt()
            val textFactor = 3.1
            // With text, the bottom padding grows to 3.1 times the text size to leave room for the
            // title below. Example: textSize 14 gives iconSize 14 and bottom padding 43; without
            // text all four sides use 14.
            iconpadding = if (embedText) (iconSize * textFactor).toInt() else iconSize
            // ICONS must contain the entry's tile size, or the !! throws a NullPointerException.
            val iconDrawable = entry!!.icon!!.getDrawable(ICONS[entry!!.stackedTileSize]!!)
            binding.icon.visibility = View.VISIBLE
            binding.icon.setImageDrawable(iconDrawable)
            // SRC_IN keeps the drawable's shape and replaces its colors with iconColor.
            binding.icon.setColorFilter(entry!!.iconColor, PorterDuff.Mode.SRC_IN)
            binding.icon.setPadding(iconSize, iconSize, iconSize, iconpadding)
            binding.icon.tag = null
        } else {
            // INVISIBLE rather than GONE, so the hidden icon still takes up its space.
            binding.icon.visibility = View.INVISIBLE
        }
    }

    companion object {
        private const val DEBUG = false
        private val TAG = PageLayoutStackedHolder::class.java.simpleName
        /**
         * Maps each tile size to the icon size used for its drawable; several sizes share one,
         * e.g. FullHalfTall uses the feature size, while HalfSquare and FullThirdTall use the
         * third size.
         */
        private val ICONS: Map<STACKEDTILESIZE, Icon.SIZE> = mapOf<MenuItem.STACKEDTILESIZE, Icon.SIZE>(
                MenuItem.STACKEDTILESIZE.Half to Icon.SIZE.PAGELAYOUT_STACKED_HALF,
                MenuItem.STACKEDTILESIZE.Full to Icon.SIZE.PAGELAYOUT_STACKED_FULL,
                MenuItem.STACKEDTILESIZE.Third to Icon.SIZE.PAGELAYOUT_STACKED_THIRD,
                MenuItem.STACKEDTILESIZE.Feature to Icon.SIZE.PAGELAYOUT_STACKED_FEATURE,
                MenuItem.STACKEDTILESIZE.FullHalfTall to Icon.SIZE.PAGELAYOUT_STACKED_FEATURE,
                MenuItem.STACKEDTILESIZE.HalfSquare to Icon.SIZE.PAGELAYOUT_STACKED_THIRD,
                MenuItem.STACKEDTILESIZE.FullThirdTall to Icon.SIZE.PAGELAYOUT_STACKED_THIRD
        )
    }
}
