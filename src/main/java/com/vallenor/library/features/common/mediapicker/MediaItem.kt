/*
 * Describes one media picker entry: a camera tile, a gallery image or video addressed by content
 * URI, or a GIF given by URL and size, passable between components as a Parcelable. getThumbnail
 * builds a bitmap on demand only for gallery images and videos, using the platform thumbnail
 * loader where it exists and decoding the file otherwise.
 */
package com.vallenor.library.features.common.mediapicker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.util.Size

import com.vallenor.library.util.FileUtils

import kotlinx.parcelize.Parcelize

@Parcelize
data class MediaItem(
    val mediaType: MediaType,
    val mediaId: Long,
    val imageUri: Uri?,
    val giphyUrl: String?,
    val duration: Long?,
    val size: Long?,
    val giphyWidth: Double?,
    val giphyHeight: Double?
) : Parcelable {
    @Parcelize
    enum class MediaType : Parcelable {
        CAMERA,
        IMAGE,
        VIDEO,
        UNKNOWN,
        GIPHY,
    }

    /**
     * Returns null for camera, GIF and unknown entries, and also whenever both thumbnail paths
     * fail, so callers must handle a missing bitmap.
     */
    fun getThumbnail(context: Context): Bitmap? {
        fun getBitMap(context: Context, uri: Uri): Bitmap? {
            var thumbnailImage: Bitmap? = null

            try {
                thumbnailImage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    context.contentResolver.loadThumbnail(uri, MAX_THUMBNAIL_IMAGE_SIZE, null)
                } else {
                    // Before API 29 the whole file is decoded from its resolved path and then
                    // center-cropped to 400 by 400 pixels.
                    ThumbnailUtils.extractThumbnail(
                        BitmapFactory.decodeFile(FileUtils.getPath(context, uri)),
                        MAX_THUMBNAIL_DIMENSION,
                        MAX_THUMBNAIL_DIMENSION
                    )
                }
            } catch (e: Exception) {
                // fall back to decoding the file directly
                try {
                    thumbnailImage = ThumbnailUtils.extractThumbnail(
                        BitmapFactory.decodeFile(FileUtils.getPath(context, uri)),
                        MAX_THUMBNAIL_DIMENSION,
                        MAX_THUMBNAIL_DIMENSION
                    )
                } catch (e2: Exception) {
                }
            }

            return thumbnailImage
        }

        return when (mediaType) {
            MediaType.CAMERA,
            MediaType.GIPHY,
            MediaType.UNKNOWN -> null
            MediaType.IMAGE,
            MediaType.VIDEO -> getBitMap(context, imageUri!!)
        }
    }

    companion object {
        private const val DEBUG = false
        private val TAG = MediaItem::class.java.simpleName
        /**
         * Edge length in pixels used by both thumbnail paths.
         */
        private const val MAX_THUMBNAIL_DIMENSION = 400
        private val MAX_THUMBNAIL_IMAGE_SIZE: Size = Size(MAX_THUMBNAIL_DIMENSION, MAX_THUMBNAIL_DIMENSION)
    }
}
