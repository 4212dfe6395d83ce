/*
 * Binds one podcast row in a sermon series list: title, date, media icons, a download button and a
 * play button. The row's look follows two live sources: the podcast's DownloadItem, obtained
 * through observeDownload, and the app-wide PlayingPodcastViewModel. Each download value passes
 * through downloadObserver to setupDownloadStatus and then to onPlayingItemChange, which follows
 * the playing status only while this item is playing; status values reach updateStatus, which
 * swaps the play icon for an animated equalizer. bindView and unbindViewEntry call removeObservers
 * first, so a reused holder drops the previous entry's subscriptions. Clicks on the download
 * button map the stored download status to start, cancel or refresh.
 */
package com.vallenor.library.features.sermonseries

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.vallenor.library.BackgroundAudioService
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.databinding.ListitemSermonSerieItemBinding
import com.vallenor.library.downloadManager.db.DownloadItem
import com.vallenor.library.features.common.AreaItemHolder
import com.vallenor.library.model.PodCast
import com.vallenor.library.util.DateUtils
import com.vallenor.library.viewmodel.PlayingPodcastViewModel
import com.google.android.material.snackbar.Snackbar
import com.tonyodev.fetch2.Status

class SermonSeriesPodcastHolder(binding: ListitemSermonSerieItemBinding, fragment: SermonSeriesFragment) :
    AreaItemHolder<PodCast, ListitemSermonSerieItemBinding, SermonSeriesAdapter, SermonSeriesFragment>(binding, fragment) {
    companion object {
        private val TAG = SermonSeriesPodcastHolder::class.java.simpleName
        private const val DEBUG = false
    }

    /**
     * Current download status
     */
    private var downloadItem: DownloadItem? = null

    /**
     * Animation
     */
    private var playEqualizer: AnimatedVectorDrawableCompat? = null

    /**
     * Playing session of this podcast (if any)
     */
    private var playingStatus: BackgroundAudioService.MPSTATUS? = BackgroundAudioService.MPSTATUS.IDLE

    /**
     * Information about the currently playing podcast
     */
    private val playingPodcastViewModel: PlayingPodcastViewModel =
        LibApplication.getInstance().playingPodcastViewModel

    /**
     * Remove the observers
     */
    private fun removeObservers() {
        // Detaches all three observers and clears the cached download item and status; with
        // downloadItem null, updateStatus draws nothing until a new download value arrives.
        entry?.removeObserver(downloadObserver)
        playingPodcastViewModel?.playingItem?.removeObserver(onPlayingItemChange)
        playingPodcastViewModel?.playingStatus?.removeObserver(onPlayingStatusChange)
        downloadItem = null
        playingStatus = null
    }

    /**
     * Update UI to reflect current download status
     */
    private fun setupDownloadStatus(downloadItem: DownloadItem?) {
        // Tooltip label; it stays "download" for states the when falls through to, such as paused
        // or failed.
        var strId = R.string.fragment_sermonseries_sermon_download
        this.downloadItem = downloadItem
        // With no download item, the row shows the plain download icon and label.
        val statusData = downloadItem?.let {
            when(downloadItem.downloadStatus) {
                Status.DOWNLOADING.value -> {
                    strId = R.string.fragment_sermonseries_sermon_stop_download
                    // A known size gives a determinate bar: size 5_000_000 with 1_250_000 bytes
                    // downloaded fills a quarter of it; an unknown size (0) makes the bar
                    // indeterminate.
                    if (it.size > 0) {
                        if (binding.downloadProgressBar.isIndeterminate)
                            binding.downloadProgressBar.isIndeterminate = false
                        binding.downloadProgressBar.max = it.size.toInt()
                        // Animated setProgress exists only from API 24.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            binding.downloadProgressBar.setProgress(it.downloadedBytes.toInt(), true)
                        } else {
                            binding.downloadProgressBar.progress = it.downloadedBytes.toInt()
                        }
                    } else {
                        if (!binding.downloadProgressBar.isIndeterminate)
                            binding.downloadProgressBar.isIndeterminate = true
                    }
                    DownloadItem.getStopStatusIconAndLabel()
                }
                // Queued or added downloads offer "stop" but keep the item's own icon.
                Status.QUEUED.value, Status.ADDED.value -> {
                    strId = R.string.fragment_sermonseries_sermon_stop_download
                    it.statusIconAndLabel
                }
                Status.COMPLETED.value -> {
                    strId = R.string.fragment_sermonseries_sermon_delete_download
                    DownloadItem.getDeleteStatusIconAndLabel()
                }
                else -> it.statusIconAndLabel
            }
        } ?: DownloadItem.getDownloadIconAndLabel()

        // Redraws the play icon against the download item just stored, keeping the last known
        // playing status.
        updateStatus(null)
        // Update the play progress indicator
        downloadItem?.let { it ->
            if (it.isPlayComplete) {
                binding.playComplete.visibility = View.VISIBLE
                binding.playProgress.visibility = View.GONE
                binding.playRemaining.visibility = View.GONE
            } else if (it.isPlayInProgress) {
                binding.playComplete.visibility = View.GONE
                // The max is set only when the bar turns visible, not on every update.
                if (binding.playProgress.visibility != View.VISIBLE) {
                    binding.playProgress.visibility = View.VISIBLE
                    binding.playRemaining.visibility = View.VISIBLE
                    binding.playProgress.max = it.playDuration.toInt()
                }
                // Progress is written only when it differs, so an unchanged value triggers no
                // animation.
                if (binding.playProgress.progress != it.playProgress.toInt()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        binding.playProgress.setProgress(it.playProgress.toInt(), true)
                    } else {
                        binding.playProgress.progress = it.playProgress.toInt()
                    }
                }
                // Durations are in milliseconds. Example: duration 1_800_000 and progress
                // 1_530_000 leave 270 s, shown as 4 minutes by integer division; 45_000 ms left
                // shows 45 seconds.
                val remaining: Long = (it.playDuration - it.playProgress) / 1000
                if (remaining < 60L) {
                    binding.playRemaining.text = fragment.getQuantityString(
                        R.plurals.fragment_sermonseries_sermon_item_play_progress_secs,
                            remaining.toInt()
                    )
                } else {
                    val mins = remaining / 60
                    binding.playRemaining.text = fragment.getQuantityString(
                        R.plurals.fragment_sermonseries_sermon_item_play_progress_mins,
                            mins.toInt()
                    )
                }
            }
        } ?: run {
            // No download item means no play history to show, so all three indicators are hidden.
            binding.playComplete.visibility = View.GONE
            binding.playProgress.visibility = View.GONE
            binding.playRemaining.visibility = View.GONE
        }

        statusData?.let {
            // While downloading, the label shrinks to 15dp and the progress bar shows; in every
            // other state it is 20dp with the bar hidden.
            if (downloadItem != null && downloadItem.downloadStatus == Status.DOWNLOADING.value) {
                binding.download.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15F)
                binding.downloadProgressBar.visibility = View.VISIBLE
            } else {
                binding.download.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20F)
                binding.downloadProgressBar.visibility = View.GONE
            }
            binding.download.text = it.iconString
        }
        // tooltipText exists only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            binding.download.tooltipText = fragment.getString(strId)
        }
    }

    /**
     * A non-null status replaces the stored one; null keeps it. Nothing is drawn until a download
     * item is known. An Animatable icon marks that the equalizer is showing, so it is started only
     * once and is stopped and replaced by the play arrow when the item stops playing or the status
     * is neither STARTED nor BUFFERING.
     */
    private fun updateStatus(status: BackgroundAudioService.MPSTATUS?) {
        status?.let {
            playingStatus = it
        }
        downloadItem?.let { it ->
            val icon: Drawable? = binding.playAudio.icon
            val isLoading: Boolean = icon is Animatable
            if (it.isPlaying && (playingStatus == BackgroundAudioService.MPSTATUS.STARTED || playingStatus == BackgroundAudioService.MPSTATUS.BUFFERING)) {
                if (!isLoading) {
                    // The equalizer drawable is created once per holder and reused; the context is
                    // asserted non-null, so this throws if the fragment is detached.
                    playEqualizer = playEqualizer ?: AnimatedVectorDrawableCompat.create(fragment.context!!, R.drawable.avd_play_equalizer_24dp)
                    binding.playAudio.icon = playEqualizer
                    playEqualizer?.start()
                }
            } else {
                if (isLoading) {
                    (icon as? Animatable)?.stop()
                    binding.playAudio.setIconResource(R.drawable.ic_play_arrow_black_24dp)
                }
            }
        }
    }

    /**
     * Observe the downloads for changes
     */
    private val downloadObserver = Observer<DownloadItem?> { downloadItem ->
        entry?.let { podcast ->
            downloadItem?.let {
                // Updates for another church, area or item are ignored; a null value passes
                // through and resets the row.
                if (podcast.church.id != downloadItem.churchId)
                    return@Observer
                if (podcast.areaId != downloadItem.areaId)
                    return@Observer
                if (podcast.id != downloadItem.itemId)
                    return@Observer
            }
            // After the download UI, re-evaluates whether this item is the one playing.
            setupDownloadStatus(downloadItem)
            onPlayingItemChange.onChanged(downloadItem)
        } ?: run {
            // With no entry the holder is unbound, so it stops listening.
            removeObservers()
        }
    }

    /**
     * Handle changes in the playing item.  May be this item or not.
     */
    private val onPlayingItemChange: Observer<DownloadItem?> = object : Observer<DownloadItem?> {
        override fun onChanged(item: DownloadItem?) {
            // A null item never counts as playing, so it always takes the detach path below.
            entry?.let { podcast ->
                val isThisItem = item == null ||
                    (podcast.church.id == item.churchId && podcast.areaId == item.areaId && podcast.id == item.itemId)
                // Keep following the playing status only while this item is the one playing
                if (isThisItem && item != null && item.isPlaying) {
                    // The current status is applied at once, then followed; observing again with
                    // the same observer and owner is ignored by LiveData.
                    updateStatus(playingPodcastViewModel.playingStatus.value)
                    playingPodcastViewModel.playingStatus.observe(fragment.viewLifecycleOwner, onPlayingStatusChange)
                    return
                }
            }
            // This item is not playing: stop following both view-model sources and, if an item was
            // given, redraw with the stored status, which ends any equalizer animation.
            playingPodcastViewModel.playingItem.removeObserver(this)
            playingPodcastViewModel.playingStatus.removeObserver(onPlayingStatusChange)
            item?.let {
                updateStatus(null)
            }
        }
    }

    /**
     * Observe the playing status
     */
    private val onPlayingStatusChange = object : Observer<BackgroundAudioService.MPSTATUS> {
        override fun onChanged(newStatus: BackgroundAudioService.MPSTATUS) {
            // While bound, each status redraws the icon; after unbinding, both view-model
            // observers are removed.
            entry?.let {
                updateStatus(newStatus)
            } ?: run {
                playingPodcastViewModel.playingItem.removeObserver(onPlayingItemChange)
                playingPodcastViewModel.playingStatus.removeObserver(this)
            }
        }
    }

    public override fun bindView(entry: PodCast, position: Int) {
        // Old subscriptions must go before super binds the new entry, or their callbacks would
        // update this row with stale data.
        removeObservers()
        super.bindView(entry, position)
    }

    override fun bindViewEntry() {
        binding.title.text = entry!!.title
        binding.date.text = DateUtils.formatMediumDate(fragment.activity ,entry!!.date)
        var text: String? = entry?.authorName?.let { it ->
            if (it.isNotBlank())
                entry?.authorName
            else null
        }
        text = DateUtils.formatMediumDate(fragment.activity, entry!!.date)

        // INVISIBLE rather than GONE keeps the icons' space, so rows stay aligned.
        binding.iconAudio.visibility = if (entry?.hasAudioURL() == true) View.VISIBLE else View.INVISIBLE
        binding.iconVideo.visibility = if (entry?.hasVideoURL() == true) View.VISIBLE else View.INVISIBLE
        binding.iconNotes.visibility = if (entry?.hasAlternateURL() == true) View.VISIBLE else View.INVISIBLE
        binding.playAudio.visibility = if (entry?.hasAudioURL() == true) View.VISIBLE else View.INVISIBLE

        // A leftover equalizer is restarted; it keeps running until updateStatus sees a download
        // item for this entry.
        with(binding.playAudio.icon) {
            if (this is Animatable) {
                start()
            }
        }
        // Shows the default download state before the first observed value arrives.
        setupDownloadStatus(null)
        // Observation is tied to the fragment's view lifecycle, so LiveData stops delivering when
        // the view is destroyed.
        entry?.observeDownload(
            ((fragment) as SermonSeriesFragment).downloadViewModel,
            fragment.viewLifecycleOwner, downloadObserver)

        fragment.themeHelper.setChurchTransparentButtonTheme(binding.playAudio, binding.download)
        // The holder itself handles clicks, dispatched by view id in onClick.
        binding.playAudio.setOnClickListener(this)
        binding.download.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.icon_video -> {
                entry?.playVideo(activity)
            }
            R.id.playAudio -> {
                entry?.playAudio(activity)
            }
            R.id.download -> {
                // The action runs only inside the permission check's callback. The stored integer
                // status is mapped to a Fetch Status, with no download item treated as NONE.
                activity.permissionsUtils.checkWriteStoragePermission {
                    val status = downloadItem?.downloadStatus?.let { downloadStatus -> Status.valueOf(downloadStatus) } ?: Status.NONE
                    when (status) {
                        Status.CANCELLED,
                        Status.DELETED,
                        Status.FAILED,
                        Status.REMOVED,
                        Status.NONE -> {
                            // States with no usable file start a fresh download for the fragment's
                            // area.
                            entry?.postDownload((fragment as SermonSeriesFragment).area)
                            Snackbar.make(binding.root,
                                R.string.fragment_sermonseries_sermon_item_start_download,
                                Snackbar.LENGTH_LONG).show()
                        }
                        Status.ADDED,
                        Status.COMPLETED,
                        Status.QUEUED,
                        Status.DOWNLOADING -> {
                            //Stop the download (or delete if already done)
                            (fragment as SermonSeriesFragment).cancelDownload(downloadItem)
                            // Active or finished downloads go to cancelDownload, which stops them
                            // or removes the finished file.
                            Snackbar.make(binding.root,
                                R.string.fragment_sermonseries_sermon_item_delete_download,
                                Snackbar.LENGTH_LONG).show()
                        }
                        Status.PAUSED -> {
                            // Paused downloads only refresh the row.
                            setupDownloadStatus(downloadItem)
                        }
                        else -> {
                        }
                    }
                }
            }
            else -> {
                // Any other id is left to the base holder.
                super.onClick(v)
            }
        }
    }

    public override fun unbindViewEntry() {
        // Detach before the base class clears the entry, so no observer outlives this binding.
        removeObservers()
        super.unbindViewEntry()
    }

}
