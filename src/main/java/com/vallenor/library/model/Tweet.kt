/*
 * A church's recent entry for the Twitter area. It opens as a web URL with no arguments and is
 * built from a church or rebuilt from a parcel.
 */
package com.vallenor.library.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class Tweet : RecentEntry, RecentEntry.SharableItem {
    override val areaType: String get() = "twitter"
    override val arguments: Bundle? get() = null
    override val gotoItemType: ClickTarget.GOTOITEMTYPE
        get() = ClickTarget.GOTOITEMTYPE.WebUrl

    /**
     * A null church or parcel throws NullPointerException here, through !!.
     */
    constructor(church: Church?) : super(church!!)
    constructor(parcel: Parcel?) : super(parcel!!)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Tweet> = object : Parcelable.Creator<Tweet> {
            override fun createFromParcel(parcel: Parcel): Tweet = Tweet(parcel)

            override fun newArray(size: Int): Array<Tweet?> = arrayOfNulls(size)
        }
    }
}
