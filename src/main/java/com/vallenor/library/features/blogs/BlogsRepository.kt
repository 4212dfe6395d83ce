/*
 * Turns blog feed XML elements into BlogEntry objects: the shared feed repository decodes the
 * common fields, and this object then reads the author name from the element's direct children.
 */
package com.vallenor.library.features.blogs

import com.vallenor.library.area.BlogsArea
import com.vallenor.library.model.BlogEntry
import com.vallenor.library.model.Church
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.repository.AbstractXMLFeedRepository
import com.vallenor.library.util.XMLUtils

import org.w3c.dom.Element
import org.w3c.dom.Node

object BlogsRepository : AbstractXMLFeedRepository<BlogsArea, BlogEntry>() {
    private val TAG: String = BlogsRepository::class.java.simpleName
    private const val DEBUG = false

    override fun buildEntryFromXML(church: Church?, e: Element?): BlogEntry {
        // The element is not read here; the new entry carries only its church until its fields are
        // filled in elsewhere.
        return BlogEntry(church)
    }

    override fun decodeRecentEntry(entry: RecentEntry, church: Church, e: Element, baseUrl: String?, useIgnore: Boolean): RecentEntry? {
        // If the shared decoding yields null, the entry is dropped before any author lookup.
        val blogEntry: BlogEntry = super.decodeRecentEntry(entry, church, e, baseUrl, useIgnore) as BlogEntry? ?: return null
        val childNodes = e.childNodes
        val nodeCount = childNodes.length
        for (j in 0..<nodeCount) {
            val node = childNodes.item(j)
            if (node.nodeType == Node.ELEMENT_NODE) {
                val el = node as Element
                when (el.tagName) {
                    "author" -> {
                        // This searches all descendants of the author element, so
                        // <author><name>A</name></author> gives author A; if several author
                        // children have a name, the last one wins.
                        val authorList = el.getElementsByTagName("name")
                        if (authorList.length > 0) {
                            blogEntry.author = XMLUtils.getFromXML(authorList.item(0).textContent)
                        }
                    }
                }
            }
        }
        return blogEntry
    }
}
