/*
 * Represents a photo album as a recent entry with a display name, which is parceled after the base
 * fields.
 */
package com.vallenor.library.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class PhotoAlbum : RecentEntry {

    var name: String? = null

    override val areaType: String
        get() = "photoalbum"


    override val arguments: Bundle
        get() {
            // Builds a fresh bundle instead of extending the base arguments, so it carries only
            // the area id and the entry id.
            val args = Bundle()
            args.putString("com.vallenor.XTRA_AREA_ID", this.areaId)
            args.putString("com.vallenor.XTRA_ENTRY_ID", this.id)

            return args
        }

    /**
     * Accepts a nullable church but throws if it is null.
     */
    constructor(church: Church?) : super(church!!)

    /**
     * Reads the name last, in the same order that writeToParcel writes it.
     */
    protected constructor(parcel: Parcel) : super(parcel) {
        this.name = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)

        dest.writeString(name)
    }

    companion object {
        const val NEWSFEED_ACTION_ICON = "&#xf083;"

        @JvmField
        val CREATOR: Parcelable.Creator<PhotoAlbum> = object : Parcelable.Creator<PhotoAlbum> {
            override fun createFromParcel(parcel: Parcel): PhotoAlbum {
                return PhotoAlbum(parcel)
            }

            override fun newArray(size: Int): Array<PhotoAlbum?> {
                return arrayOfNulls(size)
            }
        }
    }
}
