/*
 * Holds one comment on a prayer request, with an id, a creation date and the text, and parcels
 * them in that order.
 */
package com.vallenor.library.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

class PrayComment : Parcelable {

    var id: String? = null
    var creationdate: Date? = null
    var comment: String? = null

    constructor() {}

    protected constructor(parcel: Parcel) {
        this.id = parcel.readString()
        // The date is written with writeSerializable, so it comes back as a Date or null and must
        // be read in this position.
        this.creationdate = parcel.readSerializable() as Date?
        this.comment = parcel.readString()
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeSerializable(creationdate)
        dest.writeString(comment)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PrayComment> = object : Parcelable.Creator<PrayComment> {
            override fun createFromParcel(parcel: Parcel): PrayComment {
                return PrayComment(parcel)
            }

            override fun newArray(size: Int): Array<PrayComment?> {
                return arrayOfNulls(size)
            }
        }
    }
}
