/*
 * A recent entry for a video that adds an author. It is written to a Parcel and read back from
 * one: the superclass fields come first, then the author, in the same order both ways. It reports
 * the area type "video" and adds the video URL to the stats parameters.
 */
package com.vallenor.library.model

import android.os.Parcel
import android.os.Parcelable

class Video : RecentEntry {
    var author: String? = null

    /**
     * The church must be non-null or this throws.
     */
    constructor(church: Church?) : super(church!!)

    protected constructor(parcel: Parcel) : super(parcel) {
        author = parcel.readString()
    }

    override val areaType: String
        get() = "video"

    override val statLogParamters: MutableMap<String, String> get() {
        val params = super.statLogParamters
        // Throws if videoURL is null.
        params["url"] = videoURL!!
        return params
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(author)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Video> = object : Parcelable.Creator<Video> {
            override fun createFromParcel(parcel: Parcel): Video {
                return Video(parcel)
            }

            override fun newArray(size: Int): Array<Video?> {
                return arrayOfNulls(size)
            }
        }
    }

}
