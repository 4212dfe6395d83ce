/*
 * Decodes an image file into a BitmapFactory.Options that holds only the image's bounds and MIME
 * type, with no pixel memory allocated. OptionsSizeResourceTranscoder then turns that result into
 * a Size.
 */
package com.vallenor.library.util.glide

import android.graphics.BitmapFactory

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource

import java.io.File

/**
 * Reads the image's bounds out of the file without decoding its pixels.
 */
class BitmapSizeDecoder : ResourceDecoder<File, BitmapFactory.Options> {
    override fun decode(
        source: File,
        width: Int,
        height: Int,
        options: Options
    ): Resource<BitmapFactory.Options> {
        val bitmapOptions = BitmapFactory.Options()
        // With this flag set, decodeFile returns null and only fills the out fields. If the file
        // cannot be decoded, outWidth and outHeight are left at -1. handles accepts every file.
        bitmapOptions.inJustDecodeBounds = true
        BitmapFactory.decodeFile(source.absolutePath, bitmapOptions)

        return SimpleResource(bitmapOptions)
    }

    override fun handles(source: File, options: Options): Boolean {
        return true
    }

    companion object {
        private val TAG = BitmapSizeDecoder::class.java.simpleName
        private const val DEBUG = false
    }
}
