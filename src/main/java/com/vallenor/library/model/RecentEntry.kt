/*
 * Holds the shared fields of a feed entry and turns them into click targets, media and parcels.
 * Fallback getters supply goto ids and URLs, the setOnce setters let decoders fill a field only
 * while it is blank, and getMedia builds a Media from the video URL on first use. The parcel
 * constructor reads the fields back in exactly the order writeToParcel writes them, rebuilding the
 * church from its id.
 */
package com.vallenor.library.model

import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.Spanned
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.media.Media
import com.vallenor.library.repository.ChurchRepository
import com.vallenor.library.util.Utils
import java.util.Date

/**
 * A feed item of an area; the feed decoders fill it from the XML entry.
 */
abstract class RecentEntry : Entry, ClickTarget, Media.MediaProvider, Parcelable {
    final override val church: Church
    override var id: String = ""
    override var areaId: String? = null
    override var title: String? = null
    override var summary: String? = null
    override var date: Date? = null
    var updated: Date? = null
    override var imageURL: String? = null
    override var videoURL: String? = null
    var audioURL: String? = null
    var alternateURL: String? = null
    var contentText: String? = null
    /**
     * Not parceled; a restored entry rebuilds it on the next getMedia call.
     */
    private var media: Media? = null

    abstract override val areaType: String?

    override var gotoItemId: String? = null
        get() = field ?: id
    /**
     * Like gotoItemId, which falls back to id, this falls back to alternateURL while unset,
     * reading it at call time.
     */
    override var gotoUrl: String? = null
        get() = field ?: alternateURL
    override val gotoItemType: ClickTarget.GOTOITEMTYPE
        get() = ClickTarget.GOTOITEMTYPE.AreaItem
    /**
     * False when the area id finds no area in the church.
     */
    override val isUseExternalBrowser: Boolean
        get() = church.getAreaById<AbstractArea>(areaId)?.isUseExternalBrowser ?: false

    override val arguments: Bundle?
        get() {
            // A new Bundle on each call, so callers may change it freely.
            val args = Bundle()
            args.putString("com.vallenor.XTRA_CHURCH_ID", church.id)
            args.putString("com.vallenor.XTRA_AREA_ID", areaId)
            args.putString("com.vallenor.XTRA_ENTRY_ID", id)
            return args
        }

    override val statLogParamters: MutableMap<String, String>
        get() = hashMapOf("id" to id, "title" to (title ?: ""))

    /**
     * Blank content counts as missing, e.g. contentText " " yields summary.
     */
    val contentOrSummary: String?
        get() = if (!contentText.isNullOrBlank()) contentText else summary

    val contentOrSummaryHTML: Spanned
        get() = Utils.fromHtml(contentOrSummary)

    val contentHTML: Spanned
        get() = Utils.fromHtml(contentText)

    val summaryHTML: Spanned
        get() = Utils.fromHtml(summary)

    /**
     * Set only while no content text is held, so the first one decoded wins.
     */
    var onceContentText: String?
        get() = contentText
        set(value) {
            // Blank text counts as unset, so a whitespace-only value can still be replaced.
            if (contentText.isNullOrBlank()) contentText = value
        }

    constructor(church: Church) {
        this.church = church
    }

    protected constructor(parcel: Parcel) {
        // The church is rebuilt from its id; a null id string throws.
        church = ChurchRepository.createChurch(parcel.readString()!!)
        id = parcel.readString()!!
        areaId = parcel.readString()
        title = parcel.readString()
        summary = parcel.readString()
        date = parcel.readSerializable() as Date?
        updated = parcel.readSerializable() as Date?
        imageURL = parcel.readString()
        videoURL = parcel.readString()
        audioURL = parcel.readString()
        alternateURL = parcel.readString()
        contentText = parcel.readString()
        // writeToParcel wrote the fallback values, so a restored entry holds the id and
        // alternateURL here explicitly when they were unset.
        gotoItemId = parcel.readString()
        gotoUrl = parcel.readString()
    }

    /**
     * Order must match the parcel constructor field by field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(church.id)
        dest.writeString(id)
        dest.writeString(areaId)
        dest.writeString(title)
        dest.writeString(summary)
        dest.writeSerializable(date)
        dest.writeSerializable(updated)
        dest.writeString(imageURL)
        dest.writeString(videoURL)
        dest.writeString(audioURL)
        dest.writeString(alternateURL)
        dest.writeString(contentText)
        dest.writeString(gotoItemId)
        dest.writeString(gotoUrl)
    }

    override fun describeContents(): Int = 0

    override fun hasImageURL(): Boolean = !imageURL.isNullOrBlank()

    override fun hasVideoURL(): Boolean = !videoURL.isNullOrBlank()

    /**
     * Built once from the video URL; HTML5 and YouTube links are streamed.
     */
    override fun getMedia(): Media? {
        // Stays null while there is no video URL, and the check repeats on each call; after the
        // first build, later changes to videoURL or title don't reach it.
        if (media == null && hasVideoURL()) {
            media = Media()
            media!!.setType(if (Media.isHTML5Video(videoURL) || Media.isYoutubeVideo(videoURL)) Media.TYPE.MEDIA_TYPE_STREAMING_VIDEO else Media.TYPE.MEDIA_TYPE_VIDEO)
            media!!.setUrl(videoURL)
            media!!.setTitle(title)
        }
        return media
    }

    /**
     * The same church, area and entry ids as arguments.
     */
    override fun getMediaArguments(): Bundle = arguments ?: Bundle()

    fun hasAudioURL(): Boolean = !audioURL.isNullOrBlank()

    fun hasAlternateURL(): Boolean = !alternateURL.isNullOrBlank()

    fun setOnceImageURL(url: String?) {
        // E.g. with imageURL "", calls with a.jpg and then b.jpg leave a.jpg.
        if (imageURL.isNullOrBlank()) imageURL = url
    }

    fun setOnceVideoURL(url: String?) {
        if (videoURL.isNullOrBlank()) videoURL = url
    }

    fun setOnceAudioURL(url: String?) {
        if (audioURL.isNullOrBlank()) audioURL = url
    }

    fun setOnceAlternateURL(url: String?) {
        if (alternateURL.isNullOrBlank()) alternateURL = url
    }

    /**
     * Equal only for the same concrete class and id, so an Alert and a Note with one id differ;
     * hashCode uses the id alone to match.
     */
    override fun equals(other: Any?): Boolean = other != null && other.javaClass == javaClass && id == (other as RecentEntry).id

    override fun hashCode(): Int = id.hashCode()

    /**
     * Marks the entries that the news feed offers to share.
     */
    interface SharableItem

    companion object {
        /**
         * An app link that arrives URL-encoded (app%3A...) is decoded; any other link is kept as sent.
         */
        @JvmStatic
        fun decodeAppLinkUrl(url: String?): String? =
            url?.let { Uri.decode(it) }?.takeIf { it.startsWith(ClickTarget.APP_SCHEMA_PREFIX_SHORT) } ?: url
    }
}
