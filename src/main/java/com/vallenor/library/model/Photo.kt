/*
 * Represents one picture in a photo album as a recent entry whose id joins the album's area id and
 * the picture's position. It adds that position to the base navigation arguments and the image URL
 * to the base statistics parameters, and parcels the position and thumbnail URL after the base
 * fields.
 */
package com.vallenor.library.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class Photo : RecentEntry {

    /**
     * Position within the album; the public constructor always sets it, and both arguments and
     * writeToParcel require it to be non-null.
     */
    var index: Int? = null

    override val areaType: String
        get() = "photoalbumitem"

    override val arguments: Bundle
        get() {
            val args = super.arguments!!
            args.putInt("com.vallenor.XTRA_ENTRY_INDEX", index!!)
            return args
        }

    var thumbnailURL: String? = null

    override val statLogParamters: MutableMap<String, String>
        get() {
            val parameters = super.statLogParamters
            parameters["url"] = imageURL!!
            return parameters
        }

    constructor(church: Church, areaId: String, index: Int) : super(church) {
        this.index = index
        this.areaId = areaId
        // For example, area "a1" and index 3 give the id "a1/3".
        this.id = areaId + "/" + index
    }

    protected constructor(parcel: Parcel) : super(parcel) {
        index = parcel.readInt()
        this.thumbnailURL = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)

        dest.writeInt(index!!)
        dest.writeString(thumbnailURL)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Photo> = object : Parcelable.Creator<Photo> {
            override fun createFromParcel(parcel: Parcel): Photo {
                return Photo(parcel)
            }

            override fun newArray(size: Int): Array<Photo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
