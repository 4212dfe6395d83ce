package com.vallenor.library.repository.moshi

import android.graphics.Color
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ColorAdapter {
    /**
     * The leading '#' may be left out. An unreadable colour gives white, the DTOs' default.
     */
    @FromJson
    @HexColor
    fun fromJson(colorString: String): Int {
        return try {
            Color.parseColor(if (colorString.startsWith("#")) colorString else "#$colorString")
        } catch (e: Exception) {
            Color.WHITE
        }
    }

    @ToJson
    fun toJson(@HexColor color: Int): String {
        return String.format("#%06X", 0xFFFFFF and color)
    }
}
