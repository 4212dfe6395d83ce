/*
 * Shows the media picked for the message being written as thumbnail tiles. GIPHY picks are loaded
 * from their URL through Glide, and other items from a thumbnail built locally. Items with a
 * duration get a duration label. The list is replaced whole through setDataList, and tapping any
 * tile clears the fragment's single picked value.
 */
package com.vallenor.library.features.common.chats

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.vallenor.library.databinding.ListitemMediaLibraryBinding
import com.vallenor.library.features.common.mediapicker.MediaItem

/**
 * The media attached to the message being written; tapping one takes it off.
 */
class ChatRoomMediaListAdapter(val context: Context, val fragment: AbstractChatMessageListFragment<*, *>) :
    RecyclerView.Adapter<ChatRoomMediaListAdapter.MediaViewHolder>() {

    private var dataList: List<MediaItem> = listOf()

    fun setDataList(list: List<MediaItem>) {
        dataList = list
        // No diff is computed, so every change redraws every tile.
        notifyDataSetChanged()
    }

    override fun getItemCount() = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        return MediaViewHolder(ListitemMediaLibraryBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        val item = dataList[position]
        with(holder.binding) {
            // Glide is bound to the fragment, so the load follows that fragment's lifecycle.
            if (item.mediaType == MediaItem.MediaType.GIPHY) Glide.with(fragment).load(item.giphyUrl).into(image)
            else image.setImageBitmap(item.getThumbnail(context))
            durationLabel.visibility = if (item.duration != null) View.VISIBLE else View.GONE
            // Set even when the label is hidden, so a recycled tile never keeps a previous item's
            // duration.
            durationLabel.text = item.duration?.let { timeStampFromMilliseconds(it) }
            // Clears the one picked value held by the fragment, whichever tile was tapped.
            root.setOnClickListener { fragment.mediaPicked.value = null }
        }
    }

    class MediaViewHolder(val binding: ListitemMediaLibraryBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        /** 75000 gives "1:15", 3725000 gives "1:02:05". */
        fun timeStampFromMilliseconds(milliseconds: Long): String {
            // Integer division drops the leftover milliseconds, so 59999 gives "0:59". Exactly
            // 3600000 switches to the hour form, "1:00:00", while 3599999 stays "59:59".
            val seconds = milliseconds / 1000
            return if (seconds >= 3600) String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
            else String.format("%d:%02d", seconds / 60, seconds % 60)
        }
    }
}
