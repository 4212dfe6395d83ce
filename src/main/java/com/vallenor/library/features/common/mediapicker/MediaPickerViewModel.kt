/*
 * Holds the paged media list for the picker and builds it on demand from a data source factory.
 * The list is built with pages of 20 items and no placeholders.
 */
package com.vallenor.library.features.common.mediapicker

import android.app.Application
import android.content.ContentResolver

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

class MediaPickerViewModel(application: Application, private val contentResolver: ContentResolver, private val options: MediaPickerActivity.MediaPickerOptions): AndroidViewModel(application) {

    /**
     * Reading this before loadMedia has run throws, because it is lateinit.
     */
    lateinit var mediaList: LiveData<PagedList<MediaItem>>

    /**
     * Each call replaces mediaList with a new LiveData, so observers attached to the previous one
     * see no later updates.
     */
    fun loadMedia() {
        val config: PagedList.Config = PagedList.Config.Builder()
            .setPageSize(20)
            .setEnablePlaceholders(false)
            .build()
        mediaList = LivePagedListBuilder(MediaPickerDataSourceFactory(getApplication(), contentResolver, options), config).build()
    }
}
