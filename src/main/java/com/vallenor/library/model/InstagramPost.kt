/*
 * InstagramPost is a sharable RecentEntry that reports the "instagram" area, no argument Bundle
 * and a web URL click target, with all stored state held in RecentEntry.
 */
package com.vallenor.library.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class InstagramPost : RecentEntry, RecentEntry.SharableItem {
    override val areaType: String
        get() = "instagram"

    override val arguments: Bundle?
        get() = null

    override val gotoItemType: ClickTarget.GOTOITEMTYPE
        get() = ClickTarget.GOTOITEMTYPE.WebUrl

    /**
     * The !! makes a null church or parcel throw before RecentEntry receives it.
     */
    constructor(church: Church?) : super(church!!)
    constructor(`in`: Parcel?) : super(`in`!!)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InstagramPost> =
            object : Parcelable.Creator<InstagramPost> {
                override fun createFromParcel(`in`: Parcel): InstagramPost {
                    return InstagramPost(`in`)
                }

                override fun newArray(size: Int): Array<InstagramPost?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
