/*
 * Represents a Facebook post as a shareable RecentEntry that opens as a web URL and carries no
 * launch arguments; its CREATOR rebuilds it from a Parcel through the parent's Parcel constructor.
 */
package com.vallenor.library.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class FacebookPost : RecentEntry, RecentEntry.SharableItem {
    override val areaType: String get() = "facebook"
    override val arguments: Bundle? get() = null

    /**
     * Both constructors throw on a null argument because of the !!.
     */
    constructor(church: Church?) : super(church!!)
    constructor(parcel: Parcel?) : super(parcel!!)
    override val gotoItemType: ClickTarget.GOTOITEMTYPE
        get() = ClickTarget.GOTOITEMTYPE.WebUrl

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FacebookPost> = object : Parcelable.Creator<FacebookPost> {
            override fun createFromParcel(parcel: Parcel): FacebookPost {
                return FacebookPost(parcel)
            }

            override fun newArray(size: Int): Array<FacebookPost?> {
                return arrayOfNulls(size)
            }
        }
    }
}
