package com.vallenor.library.util

import android.content.Context
import android.graphics.Color
import android.util.Log
import androidx.core.graphics.ColorUtils
import org.w3c.dom.Element

object ColorUtil {
    private val TAG = ColorUtil::class.java.simpleName
    private const val DEBUG = false

    /**
     * Calculate a color from a hex string specified as an attribute of a node in an XML doc.
     * @param cx Current context.
     * @param c XML node containing an attribute which will be used to get a hex string from.
     * @param attributeName Name of the string attribute which contains a hex color.
     * @param defaultColorId Default color value to use if the color isn't set or otherwise invalid.
     * @return Color resulting from hex string within attribute of given name.
     */
    @JvmStatic
    fun decodeHexColor(cx: Context?, c: Element, attributeName: String, defaultColorId: Int): Int {
        // Any parse failure is logged and falls through to the default color.
        try {
            if (c.hasAttribute(attributeName)) {
                val colorString = XMLUtils.getFromXML(c.getAttribute(attributeName))
                if (colorString != null && colorString.isNotEmpty()) {
                    // A missing leading '#' is added, so "FF0000" and "#FF0000" parse the same.
                    return Color.parseColor(if (colorString[0] != '#') "#$colorString" else colorString)
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "decodeHexColor() color with name $attributeName is invalid")
            e.printStackTrace()
        }
        // cx may be null only when a valid color was parsed, because reaching the default with
        // null throws.
        return cx!!.getColor(defaultColorId)
    }

    /**
     * Set the alpha for a color.
     * @param color Original color.
     * @param a New alpha value (0-1).
     * @return Color with the new alpha.
     */
    @JvmStatic
    fun setAlpha(color: Int, a: Float): Int {
        val r = Color.red(color)
        val g = Color.green(color)
        val b = Color.blue(color)
        // Alpha is 255 * a truncated, e.g. a = 0.5 gives 127 (0x7F). RGB is kept and the original
        // alpha is dropped.
        return (255 * a % 256).toInt() shl 24 or (r shl 16) or (g shl 8) or b
    }

    @JvmStatic
    fun isDarkColor(color: Int): Boolean {
        // Relative luminance runs from 0 to 1. isDarkerColor uses the stricter 0.25 threshold.
        return ColorUtils.calculateLuminance(color) < 0.5
    }

    @JvmStatic
    fun isDarkerColor(color: Int): Boolean {
        return ColorUtils.calculateLuminance(color) < 0.25
    }

    /**
     * Lighten a color.
     * @param base Color to lighten as RGB hex value.
     * @param amount Percentage to lighten (0-1).
     * @return Lightened color.
     */
    @JvmStatic
    fun lighten(base: Int, amount: Float): Int {
        val hsv = floatArrayOf(0f, 0f, 0f)
        Color.colorToHSV(base, hsv)
        // Brightness grows by amount and is capped at 1, e.g. V 0.5 with amount 0.2 becomes 0.6.
        hsv[2] *= amount + 1f
        if (hsv[2] > 1F) {
            hsv[2] = 1F
        }
        return Color.HSVToColor(hsv)
    }

    /**
     * Darken a color.
     * @param base Color to darken as RGB hex value.
     * @param amount Percentage to darken (0-1).
     * @return Darkened color.
     */
    @JvmStatic
    fun darken(base: Int, amount: Float): Int {
        val hsv = floatArrayOf(0f, 0f, 0f)
        Color.colorToHSV(base, hsv)
        // Brightness is scaled by amount itself, e.g. V 0.5 with amount 0.8 becomes 0.4.
        hsv[2] *= amount
        return Color.HSVToColor(hsv)
    }
}
