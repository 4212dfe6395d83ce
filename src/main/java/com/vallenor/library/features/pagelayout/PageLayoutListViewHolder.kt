/*
 * Fills one list-style row of a page layout from its entry. It sets the row background, then shows
 * or hides the title, both subtitles, the icon, the arrow and the divider according to the entry's
 * text and flags. It then applies spacing for the area's list view type, and finally requests a
 * new layout. Text spacer entries keep only the title and the background. The list-type step runs
 * last, so it can override the divider state chosen earlier.
 */
package com.vallenor.library.features.pagelayout

import android.content.res.Resources
import android.graphics.PorterDuff
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.R
import com.vallenor.library.area.PageLayoutArea
import com.vallenor.library.databinding.GriditemListviewPageLayoutBinding
import com.vallenor.library.model.ClickTarget
import com.vallenor.library.model.Icon
import com.vallenor.library.model.MenuItem
import com.vallenor.library.util.ThemeHelper

class PageLayoutListViewHolder(
    binding: GriditemListviewPageLayoutBinding,
    fragment: PageLayoutFragment,
    menuItemsAdapter: PageLayoutAdapter
) : AbstractPageLayoutItemHolder<GriditemListviewPageLayoutBinding>(binding, fragment, menuItemsAdapter) {

    var imageUrl: String? = null

    /**
     * The order matters. Each view's visibility is set first, then the list-type spacing, and then
     * the title, the row and the fragment's RecyclerView are asked to lay out again, so that
     * changed sizes and margins take effect.
     */
    override fun bindViewEntry() {

        // Change the item background color
        val color = entry.backgroundColor

        itemView.setBackgroundColor(color)

        val titleText = binding!!.itemTitle
        // Title


        val title = entry.title
        // isNullOrBlank treats null, empty and whitespace-only titles alike, and GONE removes the
        // title's space entirely.
        if (!title.isNullOrBlank()) {
            titleText.visibility = View.VISIBLE
            // The cast throws a ClassCastException at runtime if the entry is not a MenuItem.
            val menuItem = entry as MenuItem
            applyTextStyle(menuItem, titleText)

            // Clear any background resource
            titleText.setBackgroundResource(0)
        } else {
            titleText.visibility = View.GONE
        }

        // Subtitle 1
        val subtitle1Text = binding.itemSubTitle1
        // Spacer entries never show a subtitle, even when subtitle text is set.
        if (!entry.isTextSpacer && !entry.subTitle1.isNullOrBlank()) {
            subtitle1Text.visibility = View.VISIBLE
            subtitle1Text.text = entry.subTitle1
        } else {
            subtitle1Text.visibility = View.GONE
        }
        // Subtitle 2
        val subtitle2Text = binding.itemSubTitle2
        if (!entry.isTextSpacer && !entry.subTitle2.isNullOrBlank()) {
            subtitle2Text.visibility = View.VISIBLE
            subtitle2Text.text = entry.subTitle2
        } else {
            subtitle2Text.visibility = View.GONE
        }

        // Icon
        if (pageLayoutArea.isDoNotDisplayIcons || entry.isTextSpacer) {
            binding.iconContainer.visibility = View.GONE
        } else if (entry.icon != null) {
            binding.iconContainer.visibility = View.VISIBLE
            binding.icon.visibility = View.VISIBLE
            binding.icon.setImageDrawable(entry.icon!!.getDrawable(Icon.SIZE.PAGELAYOUT_LISTVIEW))
            // SRC_IN paints the drawable's opaque pixels with iconColor, keeping its shape.
            binding.icon.setColorFilter(entry.iconColor, PorterDuff.Mode.SRC_IN)
        } else {
            // No icon, but keep its space so things line up.
            binding.iconContainer.visibility = View.VISIBLE
            binding.icon.visibility = View.INVISIBLE
        }


        // Arrow
        if (entry.isTextSpacer || entry.gotoItemType == ClickTarget.GOTOITEMTYPE.None) {
            binding.arrow.visibility = View.GONE
        } else {
            binding.arrow.visibility = View.VISIBLE
            binding.arrow.setColorFilter(entry.iconColor, PorterDuff.Mode.SRC_IN)
        }


        // Divider
        if (entry.isTextSpacer) {
            binding.divider.visibility = View.INVISIBLE
        } else {
            binding.divider.visibility = View.VISIBLE
            binding.divider.layoutParams.height = ThemeHelper.dipToPixels(0.5f).toInt()
            binding.divider.setBackgroundColor(entry.shadowColor)
        }

        // In ButtonStyle, each row gets a bottom margin from resources and 3 dp of side padding
        // with no bottom padding, and the divider keeps the state set above. Other types force a
        // visible 1-pixel light gray divider, even for spacers, and reset the bottom margin to 0.
        // Both branches set the margin, so a value left from an earlier binding of this recycled
        // view does not remain.
        if (pageLayoutArea.listViewType === PageLayoutArea.LISTVIEWTYPE.ButtonStyle) {
            val resources: Resources = fragment.getResources()
            val layoutParams: RecyclerView.LayoutParams =
                itemView.getLayoutParams() as RecyclerView.LayoutParams
            layoutParams.bottomMargin =
                resources.getDimensionPixelSize(R.dimen.pagelayout_listview_button_item_margin)
            val padding = ThemeHelper.dipToPixels(3f).toInt()
            itemView.setPadding(padding, itemView.paddingTop, padding, 0)
        } else {
            binding.divider.visibility = View.VISIBLE
            binding.divider.setBackgroundColor(fragment.getResources().getColor(R.color.lightGray))
            // The value 1 is raw pixels, unlike the 0.5 dp height above.
            binding.divider.layoutParams.height = 1
            val layoutParams: RecyclerView.LayoutParams =
                itemView.getLayoutParams() as RecyclerView.LayoutParams
            layoutParams.bottomMargin = 0

        }

        // Changing layoutParams fields in place does not trigger a layout by itself.
        titleText.requestLayout()
        itemView.requestLayout()
        (fragment as PageLayoutFragment).mRecyclerView.requestLayout()
    }

    companion object {
        private val TAG: String = PageLayoutListViewHolder::class.java.getSimpleName()
        private val DEBUG = false
    }
}
