/*
 * Binds one blog entry into the generic image list row: the image is always shown and loaded from
 * the entry's URL, the title is set, the author appears only when non-blank, and the second
 * description line is always hidden.
 */
package com.vallenor.library.features.blogs

import android.view.View

import com.vallenor.library.databinding.ListitemGenericImageBinding
import com.vallenor.library.features.common.AreaItemHolder
import com.vallenor.library.model.BlogEntry

class BlogImageHolder(binding: ListitemGenericImageBinding?, fragment: BlogFragment?) : AreaItemHolder<BlogEntry, ListitemGenericImageBinding, BlogEntryAdapter, BlogFragment>(binding, fragment) {
    override fun bindViewEntry() {
        binding!!.itemImage.visibility = View.VISIBLE
        loadImage(fragment, entry!!.imageURL, binding.itemImage)

        binding.itemTitle.text = entry!!.title

        val author = entry!!.author
        if (!author.isNullOrBlank()) {
            binding.itemDescription1.visibility = View.VISIBLE
            binding.itemDescription1.text = entry!!.author
        } else {
            binding.itemDescription1.visibility = View.GONE
        }

        // Hidden on every bind, so a reused row never keeps text from an earlier entry.
        binding.itemDescription2.visibility = View.GONE
    }
}
