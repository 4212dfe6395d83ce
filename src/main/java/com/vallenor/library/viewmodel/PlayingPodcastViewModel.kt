package com.vallenor.library.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.vallenor.library.BackgroundAudioService
import com.vallenor.library.downloadManager.db.DownloadItem

/**
 * The podcast BackgroundAudioService has loaded, with its saved play state, and how it plays;
 * one instance lives with the application.
 */
class PlayingPodcastViewModel(application: Application) : AndroidViewModel(application) {
    val playingItem = MutableLiveData<DownloadItem?>()
    val playingStatus = MutableLiveData(BackgroundAudioService.MPSTATUS.IDLE)
}
