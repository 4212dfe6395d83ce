/*
 * Turns a church Photos area's XML feed into a list of photo album areas. processFeedXML walks
 * every "album" element under the root, builds one PhotoAlbumArea per element from its attributes
 * and text, and resolves its feed and image addresses against the root's xml:base. Each album is
 * both returned in the result and added to the church's areas.
 */
package com.vallenor.library.features.photos

import arrow.core.Either

import com.vallenor.library.area.PhotoAlbumArea
import com.vallenor.library.area.PhotosArea
import com.vallenor.library.model.Church
import com.vallenor.library.repository.AbstractXMLFeedRepository
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.ListResult
import com.vallenor.library.util.ISO8601DateParser
import com.vallenor.library.util.XMLUtils

import java.util.Date

import org.w3c.dom.Element
import org.w3c.dom.Node

/**
 * Photos repository - Load and handle the Photos XML feed
 * It uses the content from feedURL from the church Photos area
 */
object PhotosRepository : AbstractXMLFeedRepository<PhotosArea, PhotoAlbumArea>() {

    private val TAG: String = PhotosRepository::class.java.simpleName
    private const val DEBUG = false

    /**
     * Reports the current time as the feed's update date, whatever the root holds.
     */
    override fun parseUpdatedDate(root: Element?): Date {
        return Date()
    }

    override fun buildEntryFromXML(church: Church?, e: Element?): PhotoAlbumArea? {
        return null
    }

    override fun processFeedXML(
        area: PhotosArea,
        root: Element,
        page: Int,
        lastUpdated: Date
    ): Either<ErrorResult, ListResult<PhotoAlbumArea>> {

        val church = area.church
        val albums = mutableListOf<PhotoAlbumArea>()
        // Read once from the root and shared by every album, so all feed and image URLs resolve
        // against the same base.
        val xmlBaseUrl = root.getAttribute("xml:base")
        val nodeList = root.getElementsByTagName("album")
        for (i in 0 until nodeList.length) {
            val node: Node = nodeList.item(i)
            if (node.nodeType == Node.ELEMENT_NODE) {
                val elem = node as Element
                val itemId = XMLUtils.getFromXML(elem.getAttribute("itemId"))
                val title = XMLUtils.getFromXML(elem.getAttribute("title"))
                // The album id comes from both the parent area's id and the element's itemId,
                // through buildAlbumId.
                val album = PhotoAlbumArea(
                    area,
                    PhotoAlbumArea.buildAlbumId(
                        area.id,
                        itemId
                    ), title
                )
                album.date = ISO8601DateParser.parse(XMLUtils.getFromXML(elem.getAttribute("updated")))
                val feedUrl = XMLUtils.getFromXML(elem.getAttribute("feedUrl"))
                album.setFeedURL(resolveURL(xmlBaseUrl, feedUrl).toString())
                val imageUri = XMLUtils.getFromXML(elem.getAttribute("imageUri"))
                album.imageURL = resolveURL(xmlBaseUrl, imageUri).toString()
                // textContent joins the text of the element and all its descendants.
                album.summary = elem.textContent
                albums.add(album)
                // Besides being returned, each album is registered on the church through addArea,
                // with -1 as the second argument.
                church.addArea(album, -1)
            }
        }
        return Either.Right(ListResult(albums, lastUpdated, albums.size))
    }

}
