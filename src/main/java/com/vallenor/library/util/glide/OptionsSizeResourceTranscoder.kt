/*
 * Second stage after BitmapSizeDecoder: it takes the bounds-only decode result and wraps its width
 * and height in a Size. This lets a Glide request yield image dimensions without decoding pixels.
 */
package com.vallenor.library.util.glide

import android.graphics.BitmapFactory
import android.util.Size

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder

/**
 * Transcodes a [BitmapFactory.Options] into a [Size]. See also [BitmapSizeDecoder].
 */
class OptionsSizeResourceTranscoder : ResourceTranscoder<BitmapFactory.Options, Size> {
    override fun transcode(
        toTranscode: Resource<BitmapFactory.Options>,
        options: Options
    ): Resource<Size> {
        val bitmapOptions = toTranscode.get()
        // If the bounds decode failed, the -1 width and height are copied through unchanged.
        val size = Size(bitmapOptions.outWidth, bitmapOptions.outHeight)

        return SimpleResource(size)
    }

    companion object {
        private val TAG = OptionsSizeResourceTranscoder::class.java.simpleName
        private const val DEBUG = false
    }
}
