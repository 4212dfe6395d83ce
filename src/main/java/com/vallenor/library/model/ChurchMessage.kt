/*
 * Holds a message title and an icon glyph with its colour. Setting iconCode rebuilds icon, which
 * cannot be set from outside.
 */
package com.vallenor.library.model

import android.graphics.Color

class ChurchMessage {
    var title: String? = null
    var iconCode: Int = 0xf1d8
        set(code) {
            field = code
            // Code points above 0xFFFF become two chars.
            icon = String(Character.toChars(code))
        }
    var icon = String(Character.toChars(0xf1d8))
        private set
    var iconColor: Int = Color.argb(255, 196, 196, 196)
}
