/*
 * Defines a blog-type recent entry that adds an author field. The author is written to and read
 * from a Parcel after the base class's fields.
 */
package com.vallenor.library.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class BlogEntry : RecentEntry, RecentEntry.SharableItem {
    override val areaType = "blog"
    /**
     * The getter always returns alternateURL and requires it to be non-null, so a value stored
     * through the setter is not what reads return.
     */
    override var gotoItemId: String?
        get() = alternateURL!!
        set(value) {
            super.gotoItemId = value
        }
    var author: String? = null

    constructor(church: Church?) : super(church!!) {}
    /**
     * Blog entries supply no navigation arguments.
     */
    override val arguments: Bundle?
        get() = null

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        // author is written last, matching the read order in the Parcel constructor.
        dest.writeString(author)
    }

    protected constructor(`in`: Parcel) : super(`in`) {
        author = `in`.readString()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BlogEntry> = object : Parcelable.Creator<BlogEntry> {
            override fun createFromParcel(source: Parcel): BlogEntry? {
                return BlogEntry(source)
            }

            override fun newArray(size: Int): Array<BlogEntry?> {
                return arrayOfNulls(size)
            }
        }
    }
}
