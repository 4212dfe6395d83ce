package com.vallenor.library.util

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import android.webkit.MimeTypeMap
import com.google.common.io.ByteStreams
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.util.Locale

object FileUtils {
    /**
     * Get the MIME type from a file's extension or return a fallback.
     * @return MIME type of file.
     */
    fun File.getMimeType(fallback: String = "image/jpeg") = MimeTypeMap.getFileExtensionFromUrl(toString())?.let {
        // The extension is lowercased before lookup, so "PHOTO.PNG" maps like "photo.png". An
        // unknown extension gives the fallback.
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(it.lowercase(Locale.getDefault()))
    } ?: fallback

    /**
     * Get the absolute path for the given location.
     * @param context Current context.
     * @param uri Uri which may or may not be a direct path (depending on the type of URI).
     * @return Absolute path to the file or null, if one can't be found.
     */
    fun getPath(context: Context, uri: Uri): String? {
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        // Only MediaStore's DATA column is queried. A null cursor returns null.
        val cursor = context.contentResolver.query(uri, projection, null, null, null)
        return if (cursor != null) {
            // Throws IllegalArgumentException if the provider has no DATA column. Only the first
            // row is read, and the cursor is closed before returning.
            val column_index: Int = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            val imagePath: String? = if (cursor.moveToFirst()) cursor.getString(column_index) else null
            cursor.close()
            imagePath
        } else null
    }

    /**
     * Encode the bytes in a file with base64 to a string.
     * @param file File to encode.
     * @return Base64 string containing the file's contents or empty if there was a problem reading the file.
     */
    @Throws(FileNotFoundException::class)
    fun fileToBase64(file: File): String? = file.inputStream().let {
        // inputStream() throws FileNotFoundException for a missing or unreadable file, and that
        // exception propagates to the caller.
        inputStreamToBase64(it)
    }

    /**
     * Read all bytes from an input stream and convert them to a base64 string.
     * @param input The input stream to read.
     * @return Base64 representation of the input stream. Empty if it could not be read.
     */
    fun inputStreamToBase64(input: InputStream): String? = try {
        // The whole stream is read into memory, and NO_WRAP keeps the result on one line. A read
        // error gives an empty string, not null.
        Base64.encodeToString(ByteStreams.toByteArray(input), Base64.NO_WRAP)
    } catch (e: IOException) {
        e.printStackTrace()
        ""
    }

    /**
     * Remove any characters which aren't alphanumeric _ - or . and replace white space.
     * @param  rawFilename Original filename.
     * @return Filename which would be safe to use for an file being uploaded where the name isn't important.
     */
    fun satinizeFilename(rawFilename: String) = rawFilename
        .replace(Regex("[^a-zA-Z0-9_\\-\\.]"), "")
        .replace(Regex("\\s+"), "_")
}
