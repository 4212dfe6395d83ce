package com.vallenor.library.features.photos

import arrow.core.Either

import com.vallenor.library.area.PhotoAlbumArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.Photo
import com.vallenor.library.repository.AbstractXMLFeedRepository
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.ListResult

import java.net.URL
import java.util.Date

import org.w3c.dom.Element

/**
 * Photos Album repository - Load and handle the Photos XML feed
 * It uses the content from feedURL from the church Photos Album area
 */
object PhotosAlbumRepository : AbstractXMLFeedRepository<PhotoAlbumArea, Photo>() {

    private val TAG: String = PhotosAlbumRepository::class.java.simpleName
    private const val DEBUG = false

    override fun parseUpdatedDate(root: Element?): Date {
        return Date()
    }

    override fun buildEntryFromXML(church: Church?, e: Element?): Photo? {
        return null
    }

    override fun processFeedXML(
        area: PhotoAlbumArea,
        root: Element,
        page: Int,
        lastUpdated: Date
    ): Either<ErrorResult, ListResult<Photo>> {
        val church = area.church
        val photos = mutableListOf<Photo>()

        var xmlBaseUrl: URL? = null
        try {
            // When the attribute is absent or not an absolute URL, the base stays null and every
            // entry below must itself be an absolute URL.
            if (root.hasAttribute("xml:base")) {
                xmlBaseUrl = URL(root.getAttribute("xml:base"))
            }
        } catch (e: Exception) {
            // an invalid xml:base is ignored
        }

        val listNodes = root.getElementsByTagName("list")
        for (l in 0 until listNodes.length) {
            val listNode = listNodes.item(l) as Element
            var text = listNode.textContent as String
            // Entity text is unescaped by hand, so "&amp;" becomes "&" and "&quot;" becomes a
            // double quote before the lines are split.
            text = text.replace("&amp;".toRegex(), "&")
            text = text.replace("&quot;".toRegex(), "\"")
            text = text.replace("\t", "")
            // Splitting on "\n" and "\r" separately turns a CRLF ending into an extra empty line,
            // which the blank check below drops.
            val lines = text.split("\n", "\r").toTypedArray()
            for (i in lines.indices) {
                val photoUrl = lines[i].trim { it <= ' ' }
                if (photoUrl.isNotBlank()) {
                    // The position is the photo's place in the album, blank lines not counted.
                    val photo = Photo(church, area.id, photos.size)
                    photo.imageURL = URL(xmlBaseUrl, photoUrl).toString()
                    // Only a trailing ".png" becomes ".jpg"; "a/b.png" gives the thumbnail
                    // "thumbs/a/b.jpg" under the same base.
                    val thumbUrl = photoUrl.replace("\\.png$".toRegex(), ".jpg")
                    photo.thumbnailURL = URL(xmlBaseUrl?.let { URL(it, "thumbs/") }, thumbUrl).toString()
                    photos.add(photo)
                }
            }
        }

        // The whole feed is one page, so the page argument goes unused and the total equals the
        // number of photos found.
        return Either.Right(ListResult(photos, lastUpdated, photos.size))

    }

}
