/*
 * Pages gallery images and videos out of MediaStore for the media picker, newest first, optionally
 * led by a camera tile. Both paging entry points go through getMedia, which queries one row more
 * than the page size to learn whether another page exists. It filters rows by MIME type and
 * thumbnail availability, then advances nextGalleryOffset by the number of rows it read.
 * loadInitial must run first, because it sets the hasMoreContent flag that loadRange checks, and
 * later pages start at nextGalleryOffset rather than the pager's position.
 */
package com.vallenor.library.features.common.mediapicker

import android.app.Application
import android.content.ContentResolver
import android.content.ContentUris
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.MediaStore.Files.FileColumns
import android.util.Size

import androidx.annotation.RequiresApi
import androidx.paging.PositionalDataSource

import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.FileUtils
import com.vallenor.library.util.PermissionsUtils

class MediaPickerDataSource : PositionalDataSource<MediaItem> {

    constructor(application: Application, contentResolver: ContentResolver, options: MediaPickerActivity.MediaPickerOptions) {
        this.application = application
        this.contentResolver = contentResolver
        this.options = options
    }

    // properties
    private val application: Application
    private val contentResolver: ContentResolver
    private val options: MediaPickerActivity.MediaPickerOptions
    /**
     * Cursor offset where the next gallery query starts; it counts every row read, including
     * skipped ones, so a page of 30 rows with 3 skipped still moves it from 0 to 30.
     */
    private var nextGalleryOffset = 0

    // methods
    // PositionalDataSource
    override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<MediaItem>) {
        val (picks, hasMore) = getMedia(params.requestedLoadSize, params.requestedStartPosition)

        // Lets loadRange stop querying once the gallery is exhausted.
        hasMoreContent = hasMore

        callback.onResult(picks, 0)
    }

    override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<MediaItem>) {
        // Once a page reported no more rows, every further range load returns an empty list
        // without touching MediaStore.
        val picks = if (hasMoreContent) {
            // Uses nextGalleryOffset rather than params.startPosition; the two differ whenever the
            // first page held a camera tile or rows were skipped.
            val (mediaItems, hasMore) = getMedia(params.loadSize, nextGalleryOffset)
            hasMoreContent = hasMore
            mediaItems
        } else {
            emptyList()
        }
        callback.onResult(picks)
    }

    // helpers
    private fun getMedia(limit: Int, offset: Int): Pair<List<MediaItem>, Boolean> {
        val picks: MutableList<MediaItem> = ArrayList()

        if (options.allowSourceCamera && offset == 0 && DeviceUtil.checkCameraHardware(application)) {
            picks.add(MediaItem(MediaItem.MediaType.CAMERA, 0, null, null, 0, 0, 0.0, 0.0))
        }

        var hasMore = false

        if (options.allowSourceGallery && PermissionsUtils.hasMediaLibraryAccess(application)) {
            var count = 0
            var thumb: Bitmap?

            val cursor: Cursor? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                queryMediaV29(limit, offset)
            } else {
                queryMediaV21(limit, offset)
            }

            cursor?.use { csr ->
                val columnMediaId = csr.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)
                // fails early when the display name column is missing
                csr.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)
                val columnDuration = csr.getColumnIndex(MediaStore.Files.FileColumns.DURATION)
                val columnSize = csr.getColumnIndex(MediaStore.Files.FileColumns.SIZE)
                val columnMimetype = csr.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE)

                // see if we have more to come
                if (csr.count > limit) {
                    hasMore = true
                }

                while (count < limit && csr.moveToNext()) {
                    // Counted before any skip so the offset moves past rows that get filtered out.
                    count++

                    // Get values of columns for a given media item.
                    val id = csr.getLong(columnMediaId)
                    val duration = if (csr.isNull(columnDuration)) null else csr.getLong(columnDuration)
                    val size = if (csr.isNull(columnSize)) null else csr.getLong(columnSize)
                    val mimetype = if (csr.isNull(columnMimetype)) null else csr.getString(columnMimetype)

                    // cursor is valid at this point
                    // but let's do a bit of validation
                    if (mimetype == null) {
                        continue
                    }

                    when (mimetype) {
                        MIME_IMAGE_JPEG, MIME_IMAGE_GIF, MIME_IMAGE_PNG, MIME_VIDEO_MP4 -> {
                            // good
                        }
                        else -> {
                            // unsupported mime type, skip
                            continue
                        }
                    }

                    // build content uri
                    val finalUri = ContentUris.withAppendedId(URI, id)

                    // The thumbnail only tests that the item can be shown; the bitmap is not
                    // stored in the MediaItem.
                    try {
                        thumb = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            contentResolver.loadThumbnail(finalUri, Size(THUMBSIZE, THUMBSIZE), null)
                        } else {
                            ThumbnailUtils.extractThumbnail(
                                BitmapFactory.decodeFile(FileUtils.getPath(application, finalUri)),
                                THUMBSIZE,
                                THUMBSIZE
                            )
                        }
                    }
                    catch (e: Exception) {
                        // fall back to decoding the file directly
                        thumb = try {
                            ThumbnailUtils.extractThumbnail(
                                BitmapFactory.decodeFile(FileUtils.getPath(application, finalUri)),
                                THUMBSIZE,
                                THUMBSIZE
                            )
                        } catch (e: Exception) {
                            null
                        }
                    }

                    if (thumb == null) {
                        // skip item
                        continue
                    }

                    // GIF files from the gallery count as IMAGE, and the GIPHY fields stay null.
                    picks.add(
                        MediaItem(
                            when (mimetype) {
                                MIME_IMAGE_JPEG,MIME_IMAGE_GIF, MIME_IMAGE_PNG -> MediaItem.MediaType.IMAGE
                                MIME_VIDEO_MP4 -> MediaItem.MediaType.VIDEO
                                else -> MediaItem.MediaType.UNKNOWN
                            },
                            id,
                            finalUri,
                            null,
                            duration,
                            size,
                            null,
                            null
                        )
                    )
                }
            }
            // Also runs when the cursor is null; count is then 0 and the next query repeats this
            // offset.
            nextGalleryOffset = offset + count

        }
        return Pair(picks, hasMore)
    }

    /**
     * Joins the image group and the video group with OR when both are allowed. Placeholders must
     * stay in the order getSelectionArgs fills them, 4 for images then 2 for videos; with neither
     * type allowed the clause is empty.
     */
    private fun getSelection(): String {
        val selectionClauseBuilder: StringBuilder = StringBuilder()

        if (options.allowedTypeImage) {
            selectionClauseBuilder.append("(media_type = ? AND (mime_type = ? OR mime_type = ? OR mime_type = ?))")
        }

        if (options.allowTypeVideo) {
            if (selectionClauseBuilder.isNotEmpty()) selectionClauseBuilder.append(" OR ")

            selectionClauseBuilder.append("(media_type = ? AND mime_type = ?)")
        }

        return selectionClauseBuilder.toString()
    }

    /**
     * Values for getSelection's placeholders in matching order, the media type constant as a
     * string and then its MIME types; images and videos together give 6 values.
     */
    private fun getSelectionArgs(): Array<String> {
        val selectionArgs = mutableListOf<String>()

        if (options.allowedTypeImage) {
            selectionArgs.add("" + FileColumns.MEDIA_TYPE_IMAGE)
            selectionArgs.add(MIME_IMAGE_JPEG)
            selectionArgs.add(MIME_IMAGE_GIF)
            selectionArgs.add(MIME_IMAGE_PNG)
        }

        if (options.allowTypeVideo) {
            selectionArgs.add("" + FileColumns.MEDIA_TYPE_VIDEO)
            selectionArgs.add(MIME_VIDEO_MP4)
        }

        return selectionArgs.toTypedArray()
    }

    @RequiresApi(21)
    private fun queryMediaV21(limit: Int, offset: Int): Cursor? {
        // Before API 29 paging rides on the sort order string; limit 30 and offset 60 give
        // "date_added DESC LIMIT 31 OFFSET 60".
        val sortOrder = "${FileColumns.DATE_ADDED} DESC LIMIT ${limit + 1} OFFSET $offset"

        return contentResolver.query(
            URI,
            PROJECTION,
            getSelection(),
            getSelectionArgs(),
            sortOrder
        )
    }

    @RequiresApi(29)
    private fun queryMediaV29(limit: Int, offset: Int): Cursor? {
        // From API 29 limit, offset, sort and selection travel in a query-argument bundle, with
        // the limit again one above the page size.
        val queryArgs = Bundle().apply {
            // Limit & Offset
            putInt(ContentResolver.QUERY_ARG_LIMIT, limit + 1)
            putInt(ContentResolver.QUERY_ARG_OFFSET, offset)

            // Sort function
            putStringArray(
                ContentResolver.QUERY_ARG_SORT_COLUMNS,
                arrayOf(FileColumns.DATE_ADDED)
            )
            putInt(
                ContentResolver.QUERY_ARG_SORT_DIRECTION,
                ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
            )

            // Selection
            putString(ContentResolver.QUERY_ARG_SQL_SELECTION, getSelection())

            // Selection args
            putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, getSelectionArgs())
        }

        return contentResolver.query(URI, PROJECTION, queryArgs, null)
    }

    companion object {
        private const val DEBUG = false
        private val TAG = MediaPickerDataSource::class.java.simpleName

        /**
         * The external files table holds both images and videos, so one query covers both types;
         * item URIs append the row id to it.
         */
        private val URI = MediaStore.Files.getContentUri("external")

        /**
         * DATE_ADDED is requested for sorting but never read from the cursor.
         */
        private val PROJECTION = arrayOf(
            FileColumns._ID,
            FileColumns.DISPLAY_NAME,
            FileColumns.DATE_ADDED,
            FileColumns.DURATION,
            FileColumns.SIZE,
            FileColumns.MIME_TYPE
        )

        // image
        const val MIME_IMAGE_JPEG = "image/jpeg"
        const val MIME_IMAGE_PNG = "image/png"
        const val MIME_IMAGE_GIF = "image/gif"

        // video
        const val MIME_VIDEO_MP4 = "video/mp4"

        private const val THUMBSIZE = 400

        /**
         * Written from every getMedia result in loadInitial and loadRange; loadRange queries only
         * while it is true.
         */
        private var hasMoreContent = false
    }
}
