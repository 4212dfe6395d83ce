/*
 * A feed entry of area type alert that tracks whether it was read, carrying that flag through
 * parcels after the base fields.
 */
package com.vallenor.library.model

import android.os.Parcel
import android.os.Parcelable

class Alert : RecentEntry {
    var isRead: Boolean = false

    override val areaType: String
        get() = "alert"

    /**
     * The !! throws for a null church.
     */
    constructor(church: Church?) : super(church!!)

    protected constructor(parcel: Parcel) : super(parcel) {
        // Read after the base fields, in the order writeToParcel writes them; 1 means read.
        isRead = parcel.readInt() != 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(if (isRead) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Alert> = object : Parcelable.Creator<Alert> {
            override fun createFromParcel(parcel: Parcel): Alert {
                return Alert(parcel)
            }

            override fun newArray(size: Int): Array<Alert?> {
                return arrayOfNulls(size)
            }
        }
    }
}
