/*
 * Holds the settings of a group of click targets shown together, plus the children in an in-memory
 * list. addChildren and clearChildren keep isNoTitles in step with that list. Only the settings
 * cross a Parcel: children and isNoTitles are not written, so a restored copy starts with no
 * children and isNoTitles true.
 */
package com.vallenor.library.model

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

class MenuItemGroupInfo : Parcelable {

    val children = mutableListOf<ClickTarget>()
    var groupType: GROUPTYPE? = null
    /**
     * True until a child with a non-blank title is added; the private setter leaves addChildren
     * and clearChildren as its only writers.
     */
    var isNoTitles = true
        private set

    var isShowTitle: Boolean = false
    var isShowDate: Boolean = false
    var maxItemsToDisplay: Int = 0
    var placeholderImgUrl: String? = null

    enum class GROUPTYPE {
        Cards, Horizontal, Vertical;

        companion object {
            //	convert string to enum if we can... returning an enum does not result in an exception if the value is invalid
            fun parse(name: String?): GROUPTYPE {
                // A null name skips valueOf, so null and unknown names both yield Cards.
                var result = Cards
                if (name != null) {
                    try {
                        result = GROUPTYPE.valueOf(name)
                    } catch (e: Exception) {
                    }
                }

                return result
            }
        }

    }

    constructor() {}

    /**
     * Reads the five settings in the order writeToParcel writes them.
     */
    protected constructor(`in`: Parcel) {
        groupType = `in`.readSerializable() as GROUPTYPE?
        isShowTitle = `in`.readByte().toInt() != 0
        isShowDate = `in`.readByte().toInt() != 0
        maxItemsToDisplay = `in`.readInt()
        placeholderImgUrl = `in`.readString()
    }

    fun addChildren(child: ClickTarget) {
        children.add(child)
        // Stays false once any child has a non-blank title: titles null, "News", null give true,
        // false, false.
        isNoTitles = isNoTitles && child.title.isNullOrBlank()
    }

    fun clearChildren() {
        children.clear()
        isNoTitles = true
    }

    val childrenCount: Int
        get() = children.size

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(groupType)
        dest.writeByte((if (isShowTitle) 1 else 0).toByte())
        dest.writeByte((if (isShowDate) 1 else 0).toByte())
        dest.writeInt(maxItemsToDisplay)
        dest.writeString(placeholderImgUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MenuItemGroupInfo> = object : Parcelable.Creator<MenuItemGroupInfo> {
            override fun createFromParcel(`in`: Parcel): MenuItemGroupInfo {
                return MenuItemGroupInfo(`in`)
            }

            override fun newArray(size: Int): Array<MenuItemGroupInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
