/*
 * Fills one generic image list row from a Video: image, title, an optional author line and a
 * medium-format date, using the entry and binding held by AreaItemHolder.
 */
package com.vallenor.library.features.videos

import android.view.View
import com.vallenor.library.databinding.ListitemGenericImageBinding
import com.vallenor.library.features.common.AreaItemHolder
import com.vallenor.library.model.Video
import com.vallenor.library.util.DateUtils

class VideoHolder(binding: ListitemGenericImageBinding, fragment: VideosFragment) : AreaItemHolder<Video, ListitemGenericImageBinding, VideoAdapter, VideosFragment>(binding, fragment) {

    override fun bindViewEntry () {
        // An entry must be bound before this runs; a null entry or binding throws here.
        val video = entry!!
        binding!!.itemImage.visibility = View.VISIBLE
        loadImage(fragment, video.imageURL, binding.itemImage)
        binding.itemTitle.text = video.title
        // With no author the line is cleared and set to GONE, so it takes no space in the row.
        binding.itemDescription1.text = if (video.author != null) video.author else ""
        binding.itemDescription1.visibility = if (video.author == null) View.GONE else View.VISIBLE
        binding.itemDescription2.text = DateUtils.formatMediumDate(activity, video.date)
    }

}
