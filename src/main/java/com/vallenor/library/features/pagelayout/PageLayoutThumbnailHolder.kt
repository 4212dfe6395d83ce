/*
 * Binds a list-style thumbnail row from a menu entry: a title, two subtitles, an optional image
 * with an arrow, and a background color when there is no image. Each text view is shown only for
 * non-blank text and is GONE otherwise, so empty rows collapse. After the visibilities change,
 * layout is requested on the image, title, item and the fragment's recycler view so the new sizes
 * are measured again.
 */
package com.vallenor.library.features.pagelayout

import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.vallenor.library.R
import com.vallenor.library.databinding.GriditemThumbnailPageLayoutBinding

class PageLayoutThumbnailHolder(binding: GriditemThumbnailPageLayoutBinding, fragment: PageLayoutFragment,
                                menuItemsAdapter: PageLayoutAdapter) : AbstractPageLayoutItemHolder<GriditemThumbnailPageLayoutBinding>(binding, fragment, menuItemsAdapter) {

    var imageUrl: String? = null
    override fun bindViewEntry() {
        val title = binding!!.itemTitle
        // The title goes through applyTextStyle, while the subtitles just get their raw text.
        if (!entry!!.title.isNullOrBlank()) {
            title.visibility = View.VISIBLE
            applyTextStyle(entry!!, title)
        } else {
            title.visibility = View.GONE
        }
        val subTitle1 = binding.itemSubTitle1
        if (!entry!!.subTitle1.isNullOrBlank()) {
            subTitle1.visibility = View.VISIBLE
            subTitle1.text = entry!!.subTitle1
        } else {
            subTitle1.visibility = View.GONE
        }
        val subTitle2 = binding.itemSubTitle2
        if (!entry!!.subTitle2.isNullOrBlank()) {
            subTitle2.visibility = View.VISIBLE
            subTitle2.text = entry!!.subTitle2
        } else {
            subTitle2.visibility = View.GONE
        }
        // Image and arrow are shown or hidden together.
        if (entry!!.hasImageURL()) {
            binding.itemImage.visibility = View.VISIBLE
            binding.arrow.visibility = View.VISIBLE
            ///TODO:  test that image on top is obscured
            Glide.with(fragment!!)
                    .load(entry!!.imageURL)
                    .centerCrop()
                    .placeholder(R.drawable.image_placeholder)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(binding.itemImage)
        } else {
            binding.itemImage.visibility = View.GONE
            // The entry's background color is applied only on this branch.
            itemView.setBackgroundColor(entry!!.backgroundColor) //TODO: may not work with thumbnail?
            binding.arrow.visibility = View.GONE
        }
        binding.itemImage.requestLayout()
        title.requestLayout()
        itemView.requestLayout()
        (fragment as PageLayoutFragment).mRecyclerView.requestLayout()
    }

    companion object {
        private const val DEBUG = false
        private val TAG = PageLayoutThumbnailHolder::class.java.simpleName
    }

}
