/*
 * Supplies the paging library with a fresh MediaPickerDataSource built from the same application,
 * resolver and picker options each time a list is created.
 */
package com.vallenor.library.features.common.mediapicker

import android.app.Application
import android.content.ContentResolver

import androidx.paging.DataSource

class MediaPickerDataSourceFactory(
    private val application: Application,
    private val contentResolver: ContentResolver,
    private val options: MediaPickerActivity.MediaPickerOptions
) : DataSource.Factory<Int, MediaItem>() {

    /**
     * Paging calls this again after a data source is invalidated, so each call must return a new
     * instance and never reuse an earlier one.
     */
    override fun create(): DataSource<Int, MediaItem> {
        return MediaPickerDataSource(application, contentResolver, options)
    }
}
