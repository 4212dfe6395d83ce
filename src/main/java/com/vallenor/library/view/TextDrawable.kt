/*
 * Draws one string centered in a fixed-size box, optionally over a solid background, and reports
 * that box as its intrinsic size. One Paint does all drawing, and its color is also set as a
 * SRC_IN filter so the glyphs take that color. Setting a tint list switches to a mode where
 * onStateChange picks the color for each state. getConstantState copies the current paint values
 * into a new instance.
 */
package com.vallenor.library.view

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable

internal open class TextDrawable : Drawable {
    private var tint: ColorStateList? = null

    protected var text: String
    protected val textSizePx: Float
    protected var boxWidth: Int
    protected var boxHeight: Int
    private val bgColor: Int

    protected val paint: Paint = Paint()
    private val textBounds: Rect = Rect()

    private var mColorMode = COLOR_MODE_COLOR

    /**
     * Square form: the one box size serves as both width and height, and Java callers may omit the
     * background, which then defaults to transparent.
     */
    @JvmOverloads
    constructor(
        text: String,
        textSizePx: Float,
        boxSizePx: Int,
        typeface: Typeface?,
        color: Int,
        backgroundColor: Int = Color.TRANSPARENT,
    ) : this(text, textSizePx, boxSizePx, boxSizePx, typeface, color, backgroundColor)

    constructor(
        text: String,
        textSizePx: Float,
        boxWidth: Int,
        boxHeight: Int,
        typeface: Typeface?,
        color: Int,
        bgColor: Int,
    ) {
        this.text = text
        this.textSizePx = textSizePx
        this.boxWidth = boxWidth
        this.boxHeight = boxHeight
        this.bgColor = bgColor

        with(paint) {
            this.color = color
            this.textSize = textSizePx
            this.typeface = typeface
            isAntiAlias = true
            style = Paint.Style.FILL
            textAlign = Paint.Align.LEFT
            // SRC_IN keeps each glyph's alpha but replaces its color with this one.
            colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
    }

    override fun draw(canvas: Canvas) {
        // Bounds are measured on each draw. Example: box 100x100, bounds left 2, right 42, top
        // -30, bottom 0 give centers 22 and -15, so x = 28 and the baseline y = 65, measured from
        // the canvas origin.
        paint.getTextBounds(text, 0, text.length, textBounds)

        // drawColor fills the whole canvas clip, not only the box.
        if (bgColor != Color.TRANSPARENT) {
            canvas.drawColor(bgColor)
        }

        // Center the text inside the box
        canvas.drawText(
            text,
            boxWidth / 2f - textBounds.exactCenterX(),
            boxHeight / 2f - textBounds.exactCenterY(),
            paint
        )
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(cf: ColorFilter?) {
        paint.setColorFilter(cf)
    }

    override fun setColorFilter(color: Int, mode: PorterDuff.Mode) {
        paint.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN))
    }

    /**
     * Glyphs cover only part of the box, so the result is translucent.
     */
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun getConstantState(): ConstantState? {
        return object : ConstantState() {
            override fun newDrawable(): Drawable {
                return TextDrawable(
                    this@TextDrawable.text, this@TextDrawable.paint.textSize,
                    boxWidth, boxHeight,
                    this@TextDrawable.paint.typeface,
                    this@TextDrawable.paint.color, this@TextDrawable.bgColor
                ).also {
                    // The constructor sets a filter from the color, so the source's current filter
                    // and alpha are copied afterwards to override it.
                    it.colorFilter = this@TextDrawable.paint.colorFilter
                    it.alpha = this@TextDrawable.paint.alpha
                    tint?.let { it1 -> it.setTintList(it1) }
                }
            }

            override fun getChangingConfigurations() = 0
        }
    }

    override fun setTintList(tint: ColorStateList?) {
        super.setTintList(tint)
        // Once a tint list is set, the mode stays state-list even if the list is null.
        mColorMode = COLOR_MODE_COLOR_STATE_LIST
        this.tint = tint
    }

    /**
     * Reporting stateful makes the framework call onStateChange.
     */
    override fun isStateful() = true

    override fun onStateChange(stateSet: IntArray): Boolean {
        var needRefresh = false
        when (mColorMode) {
            COLOR_MODE_COLOR_STATE_LIST -> {
                val colorForState =
                    tint?.let { it.getColorForState(stateSet, it.defaultColor) } ?: Color.WHITE
                // Returns true only when the color really changes, so a redraw is requested only
                // then.
                if (colorForState != paint.color) {
                    paint.color = colorForState
                    paint.colorFilter = PorterDuffColorFilter(colorForState, PorterDuff.Mode.SRC_IN)
                    needRefresh = true
                }
            }
        }

        return needRefresh
    }

    override fun getIntrinsicWidth(): Int {
        return boxWidth
    }

    override fun getIntrinsicHeight(): Int {
        return boxHeight
    }

    companion object {
        private val TAG = TextDrawable::class.java.simpleName

        private const val DEBUG = false

        private const val COLOR_MODE_UNKNOWN = -1
        private const val COLOR_MODE_COLOR: Int = 1
        private const val COLOR_MODE_COLOR_STATE_LIST = 2

        /**
         * Measures text with a new Paint set only to this typeface and size, so a box can be sized
         * before a drawable exists.
         */
        fun getTextBounds(typeface: Typeface?, text: String, textSizePx: Float): Rect {
            val bounds = Rect()
            val paint = Paint().apply {
                textSize = textSizePx
                this.typeface = typeface
            }
            paint.getTextBounds(text, 0, text.length, bounds)
            return bounds
        }
    }
}
