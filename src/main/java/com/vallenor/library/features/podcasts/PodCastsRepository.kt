package com.vallenor.library.features.podcasts

import com.vallenor.library.area.PodCastsArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.PodCast
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.repository.AbstractXMLFeedRepository
import com.vallenor.library.util.XMLUtils
import org.w3c.dom.Element

/**
 * Loads a podcasts area's Atom-like feed; each entry's audio link is its podcast's audio URL.
 */
object PodCastsRepository : AbstractXMLFeedRepository<PodCastsArea, PodCast>() {

    /**
     * Adds the author's name and email to what the base feed decoding reads.
     */
    override fun decodeRecentEntry(entry: RecentEntry, church: Church, e: Element, baseUrl: String?, useIgnore: Boolean): RecentEntry? {
        val podCast = super.decodeRecentEntry(entry, church, e, baseUrl, useIgnore) as PodCast?
        val authors = e.getElementsByTagName("author")
        if (podCast != null && authors.length > 0) {
            val author = authors.item(0) as Element
            podCast.authorName = XMLUtils.getFirstChildrenValue(author, "name")?.let { XMLUtils.getFromXML(it) }
            podCast.authorEmail = XMLUtils.getFirstChildrenValue(author, "email")?.let { XMLUtils.getFromXML(it) }
        }
        return podCast
    }

    override fun buildEntryFromXML(church: Church?, e: Element?) = PodCast(church)
}
