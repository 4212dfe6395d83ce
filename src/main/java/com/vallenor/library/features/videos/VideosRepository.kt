/*
 * Decodes video entries from an XML feed. The base repository decodes the shared entry fields,
 * this object then reads the author name, and buildEntryFromXML creates an empty Video for a
 * church, ignoring the element.
 */
package com.vallenor.library.features.videos

import com.vallenor.library.area.VideosArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.model.Video
import com.vallenor.library.repository.AbstractXMLFeedRepository
import com.vallenor.library.util.XMLUtils
import org.w3c.dom.Element
import org.w3c.dom.Node

object VideosRepository : AbstractXMLFeedRepository<VideosArea, Video>() {
    private val TAG = VideosRepository::class.java.simpleName
    private const val DEBUG = false

    override fun decodeRecentEntry(entry: RecentEntry, church: Church, e: Element, baseUrl: String?, useIgnore: Boolean): RecentEntry? {
        // A null result from the base decoding is returned unchanged; any other result must be a
        // Video, or the cast below throws.
        val video = super.decodeRecentEntry(entry, church, e, baseUrl, useIgnore)
        if (video != null) {
            video as Video

            // Only direct children of the entry element are scanned, so an author nested deeper is
            // not read; if several author children have a name, the last one wins.
            val nodeChildren = e.childNodes
            val n = nodeChildren.length

            var i = 0
            while (i < n) {
                val nodeChild = nodeChildren.item(i)

                if (nodeChild.nodeType == Node.ELEMENT_NODE) {

                    val node = nodeChild as Element
                    val localName = node.tagName

                    when (localName) {
                        "author" -> {
                            // Takes the first name element anywhere under author, e.g.
                            // <author><name>Speaker</name></author> passes the text Speaker
                            // through XMLUtils.getFromXML.
                            val nodeList = node.getElementsByTagName("name")
                            if (nodeList.length > 0) {
                                val name = nodeList.item(0).textContent
                                video.author = XMLUtils.getFromXML(name)
                            }
                        }

                        else -> {
                        }
                    }
                }

                ++i
            }
        }

        return video
    }

    override fun buildEntryFromXML(church: Church?, e: Element?) = Video(church)
}
