/*
 * Represents a podcast episode as a shareable recent entry that can be played, downloaded and
 * watched for download progress. Playback goes to the audio player activity or to the hosting
 * activity's video player, and each runs only when its URL exists. Download state comes from a
 * LiveData that observeDownload obtains once from the view model, keyed by church id and audio
 * URL. hasFileDownload and removeObserver read that same field, so before the first
 * observeDownload call they report no download and do nothing.
 */
package com.vallenor.library.model

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.PodCastAudioPlayerActivity
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.downloadManager.DownloadItemViewModel
import com.vallenor.library.downloadManager.DownloadManager
import com.vallenor.library.downloadManager.db.DownloadItem
import com.tonyodev.fetch2.Status
import java.util.Comparator

class PodCast : RecentEntry, RecentEntry.SharableItem {

    var authorName: String? = null

    var authorEmail: String? = null

    /**
     * Taken from the application singleton in both constructors because it is not written to the
     * parcel.
     */
    private val mDownloadManager: DownloadManager

    /**
     * Not parceled, so an instance rebuilt from a parcel must call observeDownload again before
     * its download state is known.
     */
    private var downloadItemLiveData: LiveData<DownloadItem>? = null

    override val areaType: String
        get() = "podcast"

    override val statLogParamters: MutableMap<String, String>
        get() {
            val parameters = super.statLogParamters
            // The placeholders keep both keys present when a URL is missing.
            parameters["audioUrl"] = audioURL ?: "No audio url"
            parameters["videoUrl"] = videoURL ?: "No video url"
            return parameters
        }

    fun hasFileDownload(): Boolean {
        if (downloadItemLiveData != null && downloadItemLiveData!!.value != null) {
            val downloadStatus = downloadItemLiveData!!.value!!.downloadStatus
            // Queued, added, downloading, paused and completed all count as a download; any other
            // status, or no value yet, returns false.
            if (downloadStatus == Status.QUEUED.value || downloadStatus == Status.ADDED.value || downloadStatus == Status.DOWNLOADING.value || downloadStatus == Status.PAUSED.value || downloadStatus == Status.COMPLETED.value) {
                return true
            }
        }
        return false
    }

    constructor(church: Church?) : super(church!!) {
        mDownloadManager = LibApplication.getInstance().downloadManager
    }

    protected constructor(parcel: Parcel) : super(parcel) {
        mDownloadManager = LibApplication.getInstance().downloadManager
        this.authorName = parcel.readString()
        this.authorEmail = parcel.readString()
    }

    fun download(area: AbstractArea?) {
        mDownloadManager.download(this, area)
    }

    fun postDownload(area: AbstractArea?) {
        mDownloadManager.postDownloadPodcasts(area, this)
    }

    fun playAudio(activity: ChurchActivity) {
        if (hasAudioURL()) {
            val intent = Intent(activity, PodCastAudioPlayerActivity::class.java)
            // The player activity receives this entry's navigation arguments as its extras.
            intent.putExtras(arguments!!)
            activity.startActivity(intent)
        }
    }

    fun playVideo(activity: ChurchActivity) {
        if (hasVideoURL()) {
            activity.playVideo(this)
        }
    }

    fun observeDownload(
        downloadItemViewModel: DownloadItemViewModel,
        lifecycleOwner: LifecycleOwner?, observer: Observer<DownloadItem?>?
    ) {
        if (downloadItemLiveData == null) {
            // Fetched only once; later calls reuse it even if audioURL has changed since then.
            downloadItemLiveData = downloadItemViewModel.getDownloadItem(church.id, audioURL)
        }
        // Removing first keeps repeated calls from registering the same observer twice, so it ends
        // up attached once, to the given lifecycle owner.
        downloadItemLiveData!!.removeObserver(observer!!)
        downloadItemLiveData!!.observe(lifecycleOwner!!, observer)
    }

    fun removeObserver(observer: Observer<DownloadItem?>?) {
        if (downloadItemLiveData != null) {
            downloadItemLiveData!!.removeObserver(observer!!)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(authorName)
        dest.writeString(authorEmail)
    }

    companion object {
        private const val DEBUG = false
        private val TAG = PodCast::class.java.simpleName
        /**
         * These comparators throw if either entry's title is null, or if the left-hand entry's
         * date is null.
         */
        val TITLE_ALPHA_COMPARATOR = Comparator<PodCast> { lhs, rhs -> lhs.title!!.compareTo(rhs.title!!, ignoreCase = true) }
        val DATE_COMPARATOR = Comparator<PodCast> { lhs, rhs -> lhs.date!!.compareTo(rhs.date) }

        @JvmField
        val CREATOR: Parcelable.Creator<PodCast> = object : Parcelable.Creator<PodCast> {
            override fun createFromParcel(parcel: Parcel): PodCast {
                return PodCast(parcel)
            }

            override fun newArray(size: Int): Array<PodCast?> {
                return arrayOfNulls(size)
            }
        }
    }
}
