package com.vallenor.library.util.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.nio.charset.Charset
import java.security.MessageDigest

/**
 * Draws the image with a fixed opacity.
 */
class AlphaTransformation(
    val context: Context,
    opacity: Float //value between 0f (completely transparent) and 1f (completely opaque)
) : BitmapTransformation() {

    /**
     * Truncates toward zero, so 0.5f gives 127 and 1f gives 255; values outside 0..1 are not
     * clamped here.
     */
    private val alpha = (255 * opacity).toInt() //convert from a percentage to an actual alpha integer

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // Uses the source's own size, not outWidth/outHeight, and ARGB_8888 so the result keeps an
        // alpha channel.
        val bitmap = pool.get(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)
        val paint = Paint()

        paint.alpha = alpha
        canvas.drawBitmap(toTransform, 0f, 0f, paint)

        return bitmap
    }

    /**
     * Instances compare equal when their alpha matches, matching hashCode and the cache key,
     * which both include alpha.
     */
    override fun equals(other: Any?): Boolean {
        return other is AlphaTransformation && other.alpha == alpha
    }

    override fun hashCode(): Int = ID.hashCode() * 31 + alpha

    /**
     * The class name and alpha go into the disk cache key, so results drawn at different opacities
     * get distinct keys.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        messageDigest.update(alpha.toString().toByteArray(Charset.forName("UTF-8")))
    }

    companion object {
        private val TAG = AlphaTransformation::class.java.simpleName
        private const val DEBUG = false

        private val ID = AlphaTransformation::class.java.name
        private val ID_BYTES = ID.toByteArray(Charset.forName("UTF-8"))
    }
}
