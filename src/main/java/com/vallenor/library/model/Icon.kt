/*
 * Icon turns a short text description into an icon reference made of a TYPE and an integer code,
 * then renders that reference as a Drawable at one of the preset SIZE dimensions. decode in the
 * companion is the entry point. A "cl:" name becomes an IMAGE icon holding a drawable resource id
 * from a fixed map. A "gi:" or "fa:" description becomes a font icon whose code is a hex Unicode
 * code point. getDrawable either rescales the image resource or draws the code point in the font's
 * typeface, shrinking it until it fits the box width; Icons are passed between components as
 * Parcelables holding type then code.
 */
package com.vallenor.library.model

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import android.view.MenuItem

import androidx.annotation.DimenRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap

import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.util.ColorUtil
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.TextDrawable

import java.util.Locale

/**
 * Icon - icon encoding/decoding
 *
 *```
 * `cl:`  image icons selected from a fixed set
 * `gi:`  GlyphIcons
 * `fa:`  FontAwesome
 *```
 */
class Icon : Parcelable {
    /**
     * Each font constant carries a font resource id, while NONE and IMAGE use the no-argument
     * constructor, so their fontPath is 0 and getTypeface always returns null for them.
     */
    enum class TYPE {
        NONE, IMAGE, FONTAWESOME_FONT(R.font.fontawesome_webfont), GLYPHICONS_FONT(R.font.glyphicons_regular);

        private val fontPath: Int
        /**
         * Cached per enum constant, so one loaded Typeface is shared by every Icon of that type
         * for the life of the process.
         */
        private var typeface: Typeface? = null

        constructor() {
            fontPath = 0
        }

        constructor(fontPath: Int) {
            this.fontPath = fontPath
        }

        /**
         * Loads the font lazily on first call through the application context; if
         * ResourcesCompat.getFont returns null, the load is tried again on the next call.
         */
        fun getTypeface(): Typeface? {
            if (typeface == null && fontPath != 0) {
                typeface = ResourcesCompat.getFont(LibApplication.getInstance(), fontPath)
            }
            return typeface
        }
    }

    /**
     * Define icon sizes
     */
    enum class SIZE {
        ACTION_MENU     (20F, 24F),
        FLOAT_ACTION_BUTTON(24F, 24F),
        MENU_ITEM       (R.dimen.fragment_more_glyph_fontawesome_text_size, 35F),
        MORE_ITEM       (R.dimen.fragment_drawer_glyph_fontawesome_text_size, 29F),

        ABOUT_US_BUTTON (R.dimen.fragment_about_us_glyph_image_size),
        PLAYER_BUTTON   (R.dimen.fragment_player_glyph_image_size),

        PRAYERWALL_ICON (R.dimen.fragment_home_glyph_fontawesome_text_size),
        ALERT_READ      (12F, 20F),
        ACTIVITY_ICON   (14F, 14F),

        PAGELAYOUT_LISTVIEW         (35F, 45F),
        PAGELAYOUT_STACKED_HALF     (R.dimen.pagelayout_stacked_icon_half_icon_glyph,    R.dimen.pagelayout_stacked_icon_half_icon_box),
        PAGELAYOUT_STACKED_FULL     (R.dimen.pagelayout_stacked_icon_full_icon_glyph,    R.dimen.pagelayout_stacked_icon_full_icon_box),
        PAGELAYOUT_STACKED_THIRD    (R.dimen.pagelayout_stacked_icon_third_icon_glyph,   R.dimen.pagelayout_stacked_icon_third_icon_box),
        PAGELAYOUT_STACKED_FEATURE  (R.dimen.pagelayout_stacked_icon_featured_icon_glyph,R.dimen.pagelayout_stacked_icon_featured_icon_box),

        EVENT_CALENDAR(R.dimen.event_detail_logo_width);  // Only glyph size, no box size;

        /**
         * Pixel size of the glyph text or image, while boxSize is the whole-pixel width of the
         * area it is drawn into.
         */
        val glyphSize: Float
        val boxSize: Int

        /**
         * Both values are given in dp and converted to pixels, as with ACTION_MENU's 20 and 24 dp;
         * every constructor runs when SIZE is first touched, so LibApplication must already exist
         * by then.
         */
        constructor(glyphSizeDip: Float, boxSizeDip: Float) {
            glyphSize = ThemeHelper.dipToPixels(glyphSizeDip)
            boxSize = ThemeHelper.dipToPixels(boxSizeDip).toInt()
        }

        /**
         * With only a glyph dimension, the box equals the glyph size truncated to whole pixels.
         */
        constructor(@DimenRes glyphSizeRes: Int) {
            val instance = LibApplication.getInstance()
            glyphSize = instance.resources.getDimension(glyphSizeRes)
            boxSize = glyphSize.toInt()
        }

        /**
         * Mixes a dimension resource for the glyph with a dp value for the box, as MENU_ITEM and
         * MORE_ITEM do.
         */
        constructor(@DimenRes glyphSizeRes: Int, boxSizeDip: Float) {
            val instance = LibApplication.getInstance()
            glyphSize = instance.resources.getDimension(glyphSizeRes)
            boxSize = ThemeHelper.dipToPixels(boxSizeDip).toInt()
        }

        /**
         * getDimensionPixelSize gives the box in whole pixels, while the glyph keeps its
         * fractional dimension.
         */
        constructor(@DimenRes glyphSizeRes: Int, @DimenRes boxSizeRes: Int) {
            val instance = LibApplication.getInstance()
            glyphSize = instance.resources.getDimension(glyphSizeRes)
            boxSize = instance.resources.getDimensionPixelSize(boxSizeRes)
        }
    }

    val type: TYPE
    /**
     * For IMAGE this is a drawable resource id; for the font types it is the Unicode code point of
     * the glyph.
     */
    val code: Int

    /**
     * Reads fields in the same order writeToParcel writes them: the TYPE as a Serializable, then
     * the code.
     */
    protected constructor(parcel: Parcel) {
        val serializable = parcel.readSerializable()
        type = serializable as TYPE
        code = parcel.readInt()
    }

    constructor(type: TYPE, code: Int) {
        this.type = type
        this.code = code
    }

    /**
     * Loads the resource named by code and, when glyph and box sizes differ, redraws it smaller on
     * a bitmap the size of the drawable's intrinsic bounds.
     */
    private fun getImageIconDrawable(size: SIZE): Drawable? {
        val instance = LibApplication.getInstance()
        var drawable = instance.getDrawable(code)

        // Resize it
        val sizeDiff = size.boxSize - size.glyphSize
        // When glyph and box sizes match, the resource is returned as loaded.
        if (sizeDiff != 0F) {
            val width = drawable!!.intrinsicWidth
            val height = drawable.intrinsicHeight

            // Scale down the image preserving aspect
            var drawWidth: Int
            var drawHeight: Int
            // Whichever side the aspect ratio marks as longer is reduced by the size difference
            // scaled by side/boxSize, and the other side follows proportionally; for box 24 px,
            // glyph 20 px and a 48x48 image, the else branch gives drawWidth 48 - 8 = 40 and
            // drawHeight 40.
            if ((width.toFloat() / height.toFloat()) > 1) {
                drawHeight = height - (sizeDiff * (height.toFloat() / size.boxSize.toFloat())).toInt()
                drawWidth = (width * (drawHeight.toFloat() / height.toFloat())).toInt()
            } else {
                drawWidth = width - (sizeDiff * (width.toFloat() / size.boxSize.toFloat())).toInt()
                drawHeight = (height * (drawWidth.toFloat() / width.toFloat())).toInt()
            }

            val sourceBitmap = drawable.toBitmap()
            // The output bitmap keeps the original intrinsic width and height, so the shrunken
            // image sits inside it with transparent margins.
            val scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(scaledBitmap)
            // The same offset is used for x and y; in the 48x48 example it is (48 - 40) / 2 = 4,
            // drawing into RectF(4, 4, 44, 44).
            val left = (height - drawWidth) / 2F
            canvas.drawBitmap(sourceBitmap, null, RectF(left, left, drawWidth + left, drawHeight + left), null)

            // Replace drawable with new BitmapDrawable
            drawable = BitmapDrawable(LibApplication.getInstance().resources, scaledBitmap)
        }
        return drawable
    }

    /**
     * Get a Drawable representing the icon at the requested size and on a background color
     * @param size Size of the drawable to generate
     * @param backgroundColor color to be used behind the glyph, default 0 (white is used)
     */
    @JvmOverloads
    fun getDrawable(size: SIZE, backgroundColor: Int = 0): Drawable? {
        // A font type with no typeface, including NONE, stops at the safe call before run and
        // yields null.
        return when (type) {
            TYPE.IMAGE -> getImageIconDrawable(size)
            else -> type.getTypeface()?.run {
                // Converts the code point to a String, which holds two chars for code points above
                // the Basic Multilingual Plane.
                val unicodes = String(Character.toChars(code))
                var size2fit = size.glyphSize    // start from this size and shrink to fit box
                val boxWidth = size.boxSize
                var bounds = TextDrawable.getTextBounds(this, unicodes, size2fit)

                // See if text size needs to be reduced to fit
                while (bounds.width() > boxWidth) {
                    // Shrinks one pixel at a time until the measured text width fits boxWidth; a
                    // 20 px glyph measuring 26 px in a 24 px box is retried at 19, then 18, and so
                    // on.
                    size2fit--
                    bounds = TextDrawable.getTextBounds(this, unicodes, size2fit)
                }
                // A backgroundColor of 0 is read as unset and replaced with white, so fully
                // transparent black cannot be requested.
                TextDrawable(unicodes, size2fit, boxWidth, this, if (backgroundColor == 0) Color.WHITE else backgroundColor)
            }
        }
    }

    /**
     * Uses the ACTION_MENU size and the church's complementary nav bar filter; the !! requires the
     * icon to produce a drawable, so a NONE icon or an unloadable font throws here.
     */
    fun setAsMenuIcon(church: Church, menuItem: MenuItem) {
        getDrawable(SIZE.ACTION_MENU)!!.apply {
            colorFilter = church.navBarComplementaryColorFilter
            menuItem.icon = this
        }
    }

    /**
     * Uses the nav bar filter itself when the nav bar color is dark and the complementary filter
     * otherwise.
     */
    fun setAsSubMenuIcon(church: Church, menuItem: MenuItem) {
        getDrawable(SIZE.ACTION_MENU)!!.apply {
            val isDarkTheme = ColorUtil.isDarkColor(church.navBarColor)
            colorFilter = if (isDarkTheme) church.navBarColorFilter else church.navBarComplementaryColorFilter
            menuItem.icon = this
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(type)
        dest.writeInt(code)
    }

    companion object {
        private val TAG = Icon::class.java.simpleName
        private const val DEBUG = false
        /**
         * Only these names decode as image icons; any other "cl:" name makes the lookup null, and
         * the !! in decode throws.
         */
        private val imageIconsResources: Map<String, Int> = mapOf(
            "cl:home" to R.drawable.ic_more_home,
            "cl:calendar" to R.drawable.ic_more_calendar,
            "cl:microphone" to R.drawable.ic_more_microphone,
            "cl:chat-with-cross" to R.drawable.ic_more_chat_with_cross,
            "cl:new-window" to R.drawable.ic_more_new_window,
            "cl:heart" to R.drawable.ic_more_heart,
            "cl:circle-info" to R.drawable.ic_more_circle_info,
            "cl:pencil" to R.drawable.ic_more_pencil,
            "cl:tv" to R.drawable.ic_more_tv,
            "cl:camera" to R.drawable.ic_more_camera,
            "cl:facebook" to R.drawable.ic_more_facebook,
            "cl:twitter" to R.drawable.ic_more_twitter,
            "cl:bible" to R.drawable.ic_more_bible,
            "cl:search" to R.drawable.ic_more_search,
            "cl:alerts" to R.drawable.ic_more_alerts,
            "cl:ellipsis" to R.drawable.ic_more_ellipsis,
            "cl:about" to R.drawable.ic_more_about,
            "cl:events2" to R.drawable.ic_more_events2,
            "cl:headphones" to R.drawable.ic_more_headphones,
            "cl:instagram" to R.drawable.ic_more_instagram,
            "cl:livestream2" to R.drawable.ic_more_livestream2,
            "cl:note" to R.drawable.ic_more_note,
            "cl:announce" to R.drawable.ic_more_announce,
            "cl:google" to R.drawable.ic_more_google,
            "cl:info" to R.drawable.ic_more_info,
            "cl:livestream1" to R.drawable.ic_more_livestream1,
            "cl:music" to R.drawable.ic_more_music,
            "cl:pinterest" to R.drawable.ic_more_pinterest
        )

        @JvmField
        val CREATOR: Parcelable.Creator<Icon> = object : Parcelable.Creator<Icon> {
            override fun createFromParcel(parcel: Parcel): Icon? {
                return Icon(parcel)
            }

            override fun newArray(size: Int): Array<Icon?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Decode an icon description into an Icon object
         * Format is icon identifier followed by code point
         * ```
         * cl:chat-with-cross
         * cl:livestream1
         * cl:home
         * fa:f015
         * gi:u2737
         * gi:2737
         * ```
         * @param iconDesc icon description
         * @return Icon object, or null if it can't be decoded
         */
        @JvmStatic
        fun decode(iconDesc: String): Icon? {
            // Any failure, such as an unknown "cl:" name, a description too short to index or
            // non-hex digits, is caught below, logged and turned into a null return.
            try {
                if (iconDesc.isNotBlank()) {
                    // Image descriptions use the whole string, prefix included, as the map key.
                    if (iconDesc.startsWith("cl:")) {
                        // Image icon will be looked up in a map that maps
                        // the verbose name used here to a resource identifier.
                        return Icon(TYPE.IMAGE, imageIconsResources[iconDesc]!!)
                    }

                    // Font Icon
                    var type  = TYPE.NONE
                    // Any other prefix still parses a code but keeps TYPE.NONE, which getDrawable
                    // later renders as null.
                    if (iconDesc.startsWith("gi:")) {
                        type  = TYPE.GLYPHICONS_FONT
                    } else if (iconDesc.startsWith("fa:")) {
                        type  = TYPE.FONTAWESOME_FONT
                    }

                    // Desc should either be gi:u1234 or gi:u 1234 format
                    // Advance to 'u' or the first whitespace
                    var pos = 3
                    // Index 3 is the first character after the three-character prefix, so
                    // "gi:u2737" skips the 'u' and reads on from index 4.
                    if (iconDesc[pos] == 'u') {
                        // We want to remain pointing just to the first hex digit so advance past 'u'
                        pos++
                    }

                    // Now pos points at either whitespace or first hex digit
                    while (iconDesc[pos].isWhitespace() && pos < iconDesc.length) {
                        // So advance to the first hex digit
                        pos++
                    }
                    // Everything from pos to the end is parsed as hex: "fa:f015" gives 0xf015 =
                    // 61461, and "gi:u2737" gives 0x2737 = 10039.
                    if (pos < iconDesc.length) {
                        return Icon(type, Integer.decode("0x" + iconDesc.substring(pos).lowercase(Locale.ROOT)))
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "decode() iconDesc: $iconDesc")
                e.printStackTrace()
            }
            return null
        }
    }
}
