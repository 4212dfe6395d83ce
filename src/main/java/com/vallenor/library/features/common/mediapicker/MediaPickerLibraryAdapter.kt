/*
 * Shows paged media picker items in a RecyclerView and sends taps back to the owning
 * MediaPickerActivity. The companion's DIFF_CALLBACK matches items by media type and then by their
 * URI or URL. onBindViewHolder draws either a camera tile or a thumbnail, plus a duration label
 * for videos. Each view holder listens for clicks on its own root view. The first position becomes
 * the camera action when the options allow the camera. Other taps are checked against the maximum
 * file size before the item is passed to the activity.
 */
package com.vallenor.library.features.common.mediapicker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.vallenor.library.R
import com.vallenor.library.databinding.ListitemMediaLibraryBinding
import com.vallenor.library.features.common.chats.ChatRoomMediaListAdapter

class MediaPickerLibraryAdapter(val activity: MediaPickerActivity) : PagedListAdapter<MediaItem, MediaPickerLibraryAdapter.MediaPickerItemViewHolder>(
    DIFF_CALLBACK) {

    companion object {
        /**
         * Items of different media types never match. Two CAMERA entries always match. IMAGE and
         * GIPHY items match on their URI or URL. Any other type, such as VIDEO, never compares as
         * the same.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<MediaItem>() {

            override fun areItemsTheSame(oldItem: MediaItem, newItem: MediaItem): Boolean {
                return if(oldItem.mediaType != newItem.mediaType) {
                    false
                } else {
                    when (oldItem.mediaType) {
                        MediaItem.MediaType.CAMERA -> true
                        MediaItem.MediaType.IMAGE -> oldItem.imageUri == newItem.imageUri
                        MediaItem.MediaType.GIPHY -> oldItem.giphyUrl == newItem.giphyUrl
                        else -> false
                    }
                }
            }

            // Contents are judged with the identity check alone, so a matched item is not rebound
            // even if its other fields change.
            override fun areContentsTheSame(oldItem: MediaItem, newItem: MediaItem): Boolean {
                return areItemsTheSame(oldItem, newItem)
            }
        }

        private val TAG = MediaPickerLibraryAdapter::class.java.simpleName

        private const val DEBUG = false
    }

    /**
     * Every path sets the image, scale type and label visibility, so a recycled holder keeps
     * nothing from its previous item.
     */
    override fun onBindViewHolder(holder: MediaPickerItemViewHolder, position: Int) {
        var valid = false
        val item: MediaItem? = getItem(position)
        if(item != null) {
            // The camera tile uses a centred drawable icon, while media thumbnails are
            // centre-cropped to fill the cell.
            if(item.mediaType == MediaItem.MediaType.CAMERA) {
                holder.binding.image.setImageResource(R.drawable.ic_camera_media_icon)
                holder.binding.image.scaleType = ImageView.ScaleType.CENTER
                holder.binding.durationLabel.visibility = View.GONE
                valid = true
            } else {
                val i2 = getItem(position)
                if(i2 != null) {
                    holder.binding.image.setImageBitmap(i2.getThumbnail(activity))
                    holder.binding.image.scaleType = ImageView.ScaleType.CENTER_CROP

                    // The label appears only for a VIDEO with a known duration. The duration in
                    // milliseconds is formatted by the chat media adapter's helper.
                    if(i2.mediaType == MediaItem.MediaType.VIDEO && i2.duration != null) {
                        holder.binding.durationLabel.visibility = View.VISIBLE
                        holder.binding.durationLabel.text = ChatRoomMediaListAdapter.timeStampFromMilliseconds(i2.duration!!.toLong())
                    } else {
                        holder.binding.durationLabel.visibility = View.GONE
                    }
                    valid = true
                }
            }
        }

        // A null item clears the image and hides the label, leaving a blank cell.
        if(!valid) {
            holder.binding.image.setImageBitmap(null)
            holder.binding.durationLabel.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaPickerItemViewHolder {
        val binding = ListitemMediaLibraryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MediaPickerItemViewHolder(binding)
    }

    /**
     * An inner class, so it can reach the adapter's getItem and the activity.
     */
    inner class MediaPickerItemViewHolder(val binding: ListitemMediaLibraryBinding): RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        init {
            binding.root.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // Taps on a holder that is no longer bound to an adapter position, for example during
            // removal, are ignored.
            if(absoluteAdapterPosition == RecyclerView.NO_POSITION) return
            // When the camera is allowed, position 0 is treated as the camera action whatever item
            // is stored there.
            if(activity.options.allowSourceCamera && absoluteAdapterPosition == 0) {
                activity.selectCamera()
            } else {
                val item = getItem(absoluteAdapterPosition)
                if(item != null) {
                    // A missing size counts as too big. For example, with a maxFileSize of 1000,
                    // sizes of 1001 or null both show the alert and select nothing.
                    if(item.size == null || item.size!! > activity.options.maxFileSize) {
                        activity.showTooBigAlertMessage()
                        return
                    }

                    // Images go through the activity's picture handling by URI. Every other type
                    // is returned to the activity directly.
                    if(item.mediaType == MediaItem.MediaType.IMAGE) {
                        activity.handlePictureSelection(item.imageUri)
                    } else {
                        activity.returnMedia(item)
                    }
                }
            }
        }
    }
}
