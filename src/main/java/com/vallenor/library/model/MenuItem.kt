/*
 * Models one menu tile: where a tap leads, how the tile is styled, and an optional group of child
 * targets in groupInfo. It is a RecentEntry that crosses Android components as a Parcelable, with
 * the Parcel constructor reading fields in exactly the order writeToParcel writes them, after the
 * superclass's fields. Each nested enum's parse falls back to a default, and itemSpan turns the
 * tile size into a span.
 */
package com.vallenor.library.model

import android.os.Parcel
import android.os.Parcelable

import com.vallenor.library.util.HashCodeBuilder

class MenuItem : RecentEntry {
    override var gotoItemId: String? = null
    override var gotoItemType = ClickTarget.GOTOITEMTYPE.None
    override var isUseExternalBrowser: Boolean = false
    override var areaType: String? = null

    /**
     * Defaults to Bottom, while TEXTPLACEMENTVERTICAL.parse falls back to Middle, so a directly
     * built item and one parsed from a bad name place text differently.
     */
    var textPlacementVertical: TEXTPLACEMENTVERTICAL? = TEXTPLACEMENTVERTICAL.Bottom
    var textPlacementHorizontal: TEXTPLACEMENTHORIZONTAL? = TEXTPLACEMENTHORIZONTAL.Left

    var stackedTileSize: STACKEDTILESIZE? = null
    var subTitle1: String? = null
    var subTitle2: String? = null
    var backgroundColor: Int = 0
    var textColor: Int = 0
    var labelColor: Int = 0
    var textSize: Float = 0.toFloat()
    var textWeight: TEXT_WEIGHT? = null
    var isDisabled: Boolean = false
    var disableSyncWithMoreAreas: Boolean = false
    var icon: Icon? = null

    var iconColor: Int = 0

    var shadowColor: Int = 0

    var isTextSpacer: Boolean = false

    var isShowTextDropShadow: Boolean = false
    var textDropShadowColor: Int = 0

    var groupInfo: MenuItemGroupInfo? = null

    /**
     * The four full-width sizes give 6, Half and HalfSquare give 3, and Third gives 2, so two Half
     * or three Third tiles span as much as one Full; every constant is listed, so only a null size
     * reaches else and gets 1.
     */
    val itemSpan: Int
        get() {
            return when (stackedTileSize) {
                MenuItem.STACKEDTILESIZE.Feature, MenuItem.STACKEDTILESIZE.Full, MenuItem.STACKEDTILESIZE.FullHalfTall, MenuItem.STACKEDTILESIZE.FullThirdTall -> 6
                MenuItem.STACKEDTILESIZE.Half, MenuItem.STACKEDTILESIZE.HalfSquare -> 3
                MenuItem.STACKEDTILESIZE.Third -> 2
                else -> 1
            }
        }

    /**
     * Seed 17 and multiplier 37 fold in navigation and styling fields plus title and gotoUrl; the
     * append order shapes the result, so reordering changes every hash.
     */
    override fun hashCode(): Int {
        return HashCodeBuilder(17, 37).append(gotoItemId).append(isUseExternalBrowser).append(backgroundColor).append(textColor).append(textSize)
            .append(labelColor).append(textPlacementVertical).append(textPlacementHorizontal).append(iconColor).append(shadowColor).append(
                gotoItemType
            )
            .append(gotoItemId).append(gotoItemId).append(gotoItemType).append(title).append(gotoUrl).toHashCode()
    }

    /**
     * The !! throws NullPointerException for a null church before the superclass constructor runs.
     */
    constructor(church: Church?) : super(church!!) {}

    /**
     * super reads its own fields first; each read below must match the write at the same position
     * in writeToParcel, in type and order, or every later field is read from the wrong bytes.
     */
    protected constructor(`in`: Parcel) : super(`in`) {
        gotoItemType = `in`.readSerializable() as ClickTarget.GOTOITEMTYPE
        areaType = `in`.readString()
        gotoItemId = `in`.readString()
        stackedTileSize = `in`.readSerializable() as STACKEDTILESIZE?

        isUseExternalBrowser = `in`.readByte().toInt() != 0
        subTitle1 = `in`.readString()
        subTitle2 = `in`.readString()
        backgroundColor = `in`.readInt()
        textColor = `in`.readInt()
        labelColor = `in`.readInt()
        textSize = `in`.readFloat()
        textWeight = `in`.readSerializable() as TEXT_WEIGHT?
        textPlacementVertical = `in`.readSerializable() as TEXTPLACEMENTVERTICAL?
        textPlacementHorizontal = `in`.readSerializable() as TEXTPLACEMENTHORIZONTAL?
        isDisabled = `in`.readByte().toInt() != 0
        disableSyncWithMoreAreas = `in`.readByte().toInt() != 0
        // Nested Parcelables need a class loader to find Icon's CREATOR; a null icon written by
        // writeParcelable reads back as null.
        icon = `in`.readParcelable(Icon::class.java.getClassLoader())

        iconColor = `in`.readInt()
        shadowColor = `in`.readInt()
        isTextSpacer = `in`.readByte().toInt() != 0
        isShowTextDropShadow = `in`.readByte().toInt() != 0
        textDropShadowColor = `in`.readInt()

        groupInfo = `in`.readParcelable(MenuItemGroupInfo::class.java.getClassLoader())
    }

    /**
     * super writes first so the superclass fields lead the parcel, as the Parcel constructor
     * expects.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeSerializable(gotoItemType)
        dest.writeString(areaType)
        dest.writeString(gotoItemId)
        dest.writeSerializable(stackedTileSize)

        // Booleans go as one byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte((if (isUseExternalBrowser) 1 else 0).toByte())
        dest.writeString(subTitle1)
        dest.writeString(subTitle2)
        dest.writeInt(backgroundColor)
        dest.writeInt(textColor)
        dest.writeInt(labelColor)
        dest.writeFloat(textSize)
        dest.writeSerializable(textWeight)
        dest.writeSerializable(textPlacementVertical)
        dest.writeSerializable(textPlacementHorizontal)
        dest.writeByte((if (isDisabled) 1 else 0).toByte())
        dest.writeByte((if (disableSyncWithMoreAreas) 1 else 0).toByte())
        dest.writeParcelable(icon, flags)

        dest.writeInt(iconColor)
        dest.writeInt(shadowColor)
        dest.writeByte((if (isTextSpacer) 1 else 0).toByte())
        dest.writeByte((if (isShowTextDropShadow) 1 else 0).toByte())
        dest.writeInt(textDropShadowColor)
        dest.writeParcelable(groupInfo, flags)

    }

    enum class TEXTPLACEMENTVERTICAL {
        Middle, Bottom, Top;

        companion object {
            /**
             * valueOf is case-sensitive and name!! throws on null; both exceptions are swallowed,
             * so parse("top") and parse(null) return Middle.
             */
            fun parse(name: String?): TEXTPLACEMENTVERTICAL {
                var result = TEXTPLACEMENTVERTICAL.Middle
                try {
                    result = TEXTPLACEMENTVERTICAL.valueOf(name!!)
                } catch (e: Exception) {
                }

                return result
            }
        }
    }

    enum class TEXTPLACEMENTHORIZONTAL {
        Center, Left, Right;

        companion object {
            fun parse(name: String?): TEXTPLACEMENTHORIZONTAL {
                var result = TEXTPLACEMENTHORIZONTAL.Left
                try {
                    result = TEXTPLACEMENTHORIZONTAL.valueOf(name!!)
                } catch (e: Exception) {
                }

                return result
            }
        }
    }

    enum class STACKEDTILESIZE {
        Half, Full, Third,

        Feature,
        FullHalfTall,
        HalfSquare,
        FullThirdTall;

        companion object {
            /**
             * Falls back to Half, so an unknown size name gives an itemSpan of 3, not the 1 a null
             * size gives.
             */
            fun parse(name: String?): STACKEDTILESIZE {
                var result = STACKEDTILESIZE.Half
                try {
                    result = STACKEDTILESIZE.valueOf(name!!)
                } catch (e: Exception) {
                }

                return result
            }
        }
    }

    enum class TEXT_WEIGHT {
        Normal, Light, Bold;

        companion object {
            /**
             * Returns Normal for null or for any name that is not an exact constant name.
             */
            fun parse(name: String?): TEXT_WEIGHT {
                var result = TEXT_WEIGHT.Normal
                try {
                    result = TEXT_WEIGHT.valueOf(name!!)
                } catch (e: Exception) {
                }

                return result
            }
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MenuItem> = object : Parcelable.Creator<MenuItem> {
            override fun createFromParcel(`in`: Parcel): MenuItem {
                return MenuItem(`in`)
            }

            override fun newArray(size: Int): Array<MenuItem?> {
                return arrayOfNulls(size)
            }
        }

        private val TAG = MenuItem::class.java.simpleName
        private val DEBUG = false
    }
}
