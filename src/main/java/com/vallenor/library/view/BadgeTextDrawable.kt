package com.vallenor.library.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import kotlin.math.max

/**
 * A count in white on a red pill, e.g. "3", or "9+" past maxCharacterCount characters.
 */
internal class BadgeTextDrawable(textSizePx: Float) : TextDrawable("", textSizePx, 0, null, Color.WHITE) {
    private val pillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED }

    var maxCharacterCount = 4

    var number = 0
        set(value) {
            field = value
            // Past the limit the largest number that fits with the "+" is shown.
            val maxNumber = Math.pow(10.0, (maxCharacterCount - 1).toDouble()).toInt() - 1
            text = if (value > maxNumber) "$maxNumber+" else value.toString()
            boxHeight = (textSizePx * 1.6f).toInt()
            boxWidth = max(boxHeight, (paint.measureText(text) + textSizePx).toInt())
            invalidateSelf()
        }

    override fun draw(canvas: Canvas) {
        val radius = boxHeight / 2f
        canvas.drawRoundRect(0f, 0f, boxWidth.toFloat(), boxHeight.toFloat(), radius, radius, pillPaint)
        super.draw(canvas)
    }
}
