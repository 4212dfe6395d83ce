/*
 * Represents a prayer wall request as a recent entry with an author, prayer and comment counters,
 * and a list of comments. The counters are stored apart from the list, so commentCount is not
 * derived from comments.size. The list's setter is private, so the list object is replaced only
 * inside the class.
 */
package com.vallenor.library.model

import android.os.Parcel
import android.os.Parcelable

class PrayRequest : RecentEntry {

    /**
     * Not written to the parcel, so a rebuilt request always starts as false.
     */
    var isAlreadyCommited: Boolean = false

    override val areaType: String
        get() = "prayerwall"

    var comments: MutableList<PrayComment>
        private set

    var author: String? = null
    var prayCount: Int = 0
    var commentCount: Int = 0

    constructor(church: Church?) : super(church!!) {
        comments = ArrayList()
    }

    protected constructor(parcel: Parcel) : super(parcel) {
        this.comments = ArrayList()

        this.author = parcel.readString()
        this.prayCount = parcel.readInt()
        this.commentCount = parcel.readInt()
        // The array is read with PrayComment's class loader so its elements can be unparceled; a
        // null array becomes an empty list, and each element is cast to PrayComment.
        val comments = parcel.readParcelableArray(PrayComment::class.java.classLoader)
        this.comments = if (comments != null) comments.mapTo(ArrayList()) { it as PrayComment } else ArrayList()
    }

    /**
     * Base fields must come first, then author, the two counts and the comments, matching the
     * order the parcel constructor reads.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)

        dest.writeString(author)
        dest.writeInt(this.prayCount)
        dest.writeInt(this.commentCount)
        dest.writeParcelableArray(this.comments.toTypedArray(), flags)
    }

    fun addComment(comment: PrayComment) {
        this.comments.add(comment)
    }

    companion object {
        const val NEWSFEED_ACTION_ICON = "&#xf08a;" // heart-o icon

        @JvmField
        val CREATOR: Parcelable.Creator<PrayRequest> = object : Parcelable.Creator<PrayRequest> {
            override fun createFromParcel(parcel: Parcel): PrayRequest {
                return PrayRequest(parcel)
            }

            override fun newArray(size: Int): Array<PrayRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
