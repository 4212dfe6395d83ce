/*
 * Binds one sermon series entry into a generic image-and-title list row and attaches a context
 * menu that offers deleting that row. bindViewEntry fills the image, title and description from
 * the held entry, then registers this holder as the row's context menu listener so
 * onCreateContextMenu can add the delete item.
 */
package com.vallenor.library.features.sermonseries

import android.view.ContextMenu
import android.view.View
import com.vallenor.library.R
import com.vallenor.library.area.SermonSeriesArea
import com.vallenor.library.databinding.ListitemGenericImageTitleBinding
import com.vallenor.library.features.common.AreaItemHolder

class SermonSeriesListItemHolder internal constructor(
        binding: ListitemGenericImageTitleBinding,
        fragment: SermonSeriesListFragment,
) : AreaItemHolder<SermonSeriesArea, ListitemGenericImageTitleBinding, SermonSeriesListAdapter, SermonSeriesListFragment>(binding, fragment), View.OnCreateContextMenuListener {

    override fun bindViewEntry() {
        // bindViewEntry expects entry to be set before it is called; if it is null, the !! throws.
        val entry = entry!!

        // Fall back to the square image when no regular image is set
        val imgURL =  if (entry.imageURL.isNullOrBlank()) entry.squareImageURL else entry.imageURL

        loadImage(fragment, imgURL, binding!!.itemImage)

        binding.itemTitle.text = entry.title

        // Set both the GONE and the VISIBLE case, because a recycled holder can carry the state
        // from an earlier entry. With a null or blank summary, the row collapses to image and
        // title.
        if (entry.summary.isNullOrBlank()) {
            binding.itemDescription.visibility = View.GONE
        } else {
            binding.itemDescription.visibility = View.VISIBLE
            binding.itemDescription.text = entry.summary
        }
        itemView.setOnCreateContextMenuListener(this)
    }

    override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
        // The group id is the row's current adapter position, so a selected delete item carries
        // the row it was opened on. A null menu adds nothing.
        menu?.add(bindingAdapterPosition, R.id.menu_sermonserielist_item_delete, 0, R.string.menu_sermonserieslist_item_delete)
    }

    companion object {
        private val TAG: String = SermonSeriesListItemHolder::class.java.simpleName
        private const val DEBUG: Boolean = false
    }
}
