/*
 * Fills one grid cell with an entry's optional title and optional image. The area's margin is
 * split so that the RecyclerView's side padding and the cell's side margins each take half, and
 * the cell also gets the full margin on top. Images load asynchronously through Glide with center
 * crop, a placeholder and a cross-fade.
 */
package com.vallenor.library.features.pagelayout

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.vallenor.library.R
import com.vallenor.library.databinding.GriditemSquarePageLayoutBinding
import com.vallenor.library.model.MenuItem

/*
  Holder for grid items that hold square images
 */
class PageLayoutSquareHolder(
    binding: GriditemSquarePageLayoutBinding,
    fragment: PageLayoutFragment,
    menuItemsAdapter: PageLayoutAdapter
) : AbstractPageLayoutItemHolder<GriditemSquarePageLayoutBinding>(binding, fragment, menuItemsAdapter) {

    var imageUrl: String? = null

    override fun bindViewEntry() {

        // Horizontal padding of half the margin on the list
        val margin = pageLayoutArea.margin
        // Integer division: a margin of 10 gives 5 px of list padding plus 5 px of cell margin, so
        // outer edges and gaps between cells are both 10. A margin of 7 gives 3, so gaps become 6.
        val halfMargin = margin / 2
        (fragment as PageLayoutFragment).mRecyclerView.setPadding(
            halfMargin,
            0,
            halfMargin,
            0
        )

        // Add margin between viewHolders
        var params: GridLayoutManager.LayoutParams =
            itemView.getLayoutParams() as GridLayoutManager.LayoutParams
        params.setMargins(halfMargin, margin, halfMargin, 0)
        // Setting the params back on the view makes it lay out again with the new margins.
        itemView.setLayoutParams(params)

        val title = entry.title
        if (!title.isNullOrBlank()) {
            binding!!.itemTitle.visibility = View.VISIBLE
            applyTextStyle(entry as MenuItem, binding.itemTitle)
        } else {
            binding!!.itemTitle.visibility = View.GONE
        }

        if (entry.hasImageURL()) {
            binding.itemImage.visibility = View.VISIBLE

            // Glide ties the request to the fragment's lifecycle. Loading into a reused ImageView
            // replaces any earlier request on it, and the placeholder shows until the image
            // arrives.
            Glide.with(fragment)
                .load(entry.imageURL).centerCrop()
                .placeholder(R.drawable.image_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(binding.itemImage)
        } else {
            // INVISIBLE rather than GONE keeps the image's space, so cells without an image keep
            // their size.
            binding.itemImage.visibility = View.INVISIBLE
        }
        binding.itemImage.requestLayout()
        binding.itemTitle.requestLayout();
        itemView.requestLayout();
    }


    companion object {
        private val TAG: String = PageLayoutSquareHolder::class.java.getSimpleName()
        private val DEBUG = false
    }
}
