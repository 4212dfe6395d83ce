/*
 * Checks how areas read their XML attributes through overridable accessors, and how an events feed
 * entry is decoded and carried through a Parcel. The church comes from the repository once the
 * stub server is up. EventsFeed is a minimal feed repository: buildEntryFromXML only makes a blank
 * Event for the church, so every field checked afterwards is filled by the base class's
 * processFeedXML. decode exposes that protected call for one area.
 */
package com.vallenor.library.area

import android.os.Parcel
import com.vallenor.library.StubServer
import com.vallenor.library.model.Church
import com.vallenor.library.model.Event
import com.vallenor.library.repository.AbstractXMLFeedRepository
import com.vallenor.library.repository.ChurchRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.w3c.dom.Element
import org.xml.sax.InputSource
import java.io.StringReader
import java.util.Date
import javax.xml.parsers.DocumentBuilderFactory

@RunWith(RobolectricTestRunner::class)
class FeedHierarchyTest {
    private lateinit var church: Church

    private class EventsFeed : AbstractXMLFeedRepository<EventsArea, Event>() {
        override fun buildEntryFromXML(church: Church?, elementChild: Element?) = Event(church)
        fun decode(area: EventsArea, feed: Element) = processFeedXML(area, feed, 0, Date())
    }

    private fun xml(text: String): Element =
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(InputSource(StringReader(text))).documentElement

    @Before
    fun setUp() {
        StubServer.ensureRunning()
        // The id matches the church path in the feed's xml:base below.
        church = ChurchRepository.createChurch("1001")
    }

    @Test
    fun areaXmlGoesThroughTheOverridableAccessors() {
        // MoreArea always shows in the more menu, so the flags the base derives from it follow.
        val more = MoreArea(church, "more")
        more.initFromXML(xml("""<area name="More" hideInMoreMenu="true"/>"""))
        assertTrue(more.isShowInMoreMenu() && more.isShowInMoreList() && more.isFirstLevelMenu)

        val plain = PageViewArea(church, "page")
        // Setting hideInMoreMenu on a plain page clears all three flags, while the
        // external-browser flag follows extBrowserLink_Android.
        plain.initFromXML(xml("""<area name="Page" hideInMoreMenu="true" extBrowserLink_Android="true"/>"""))
        assertFalse(plain.isShowInMoreMenu() || plain.isShowInMoreList() || plain.isFirstLevelMenu)
        assertTrue(plain.isUseExternalBrowser)

        // A Facebook link opens outside whatever the XML says.
        val facebook = LinkArea(church, LinkArea.FACEBOOK_AREA_TYPE, "fb")
        facebook.initFromXML(xml("""<area name="Fb" url="https://example.org/fb" extBrowserLink_Android="false"/>"""))
        assertTrue(facebook.isUseExternalBrowser)
    }

    @Test
    fun feedEntryDecodesAndSurvivesAParcel() {
        val area = EventsArea(church, "events")
        // The entry holds two alternate links, two content elements and both title and titleV2, so
        // the assertions show which one wins. The first link and the first content are taken,
        // titleV2 beats title, and the relative href resolves against xml:base. getOrNull()!!
        // turns a failed decode into an exception.
        val entries = EventsFeed().decode(area, xml("""
            <feed xml:base="http://127.0.0.1:8370/churches/1001/">
              <entry c:id="e1">
                <title>Old</title><titleV2>New</titleV2>
                <link rel="alternate" type="text/html" href="a.html"/>
                <link rel="alternate" type="text/html" href="b.html"/>
                <content>first</content><content>second</content>
                <c:event start="2024-05-01T10:00:00Z" isAllDay="true" isMultiDay="true" lat="1.5" lng="2.5"/>
              </entry>
            </feed>""")).getOrNull()!!.items!!
        val event = entries.single()
        assertEquals("e1", event.id)
        assertEquals("events", event.areaId)
        assertEquals("New", event.title)
        assertEquals("http://127.0.0.1:8370/churches/1001/a.html", event.alternateURL)
        assertEquals("first", event.contentText)
        assertTrue(event.isAllDay && event.isMultiDay)
        // The entry's date equals the start attribute of c:event.
        assertEquals(event.start, event.date)

        val parcel = Parcel.obtain()
        event.writeToParcel(parcel, 0)
        // Rewinds the parcel so createFromParcel reads from the first byte writeToParcel wrote.
        parcel.setDataPosition(0)
        val back = Event.CREATOR.createFromParcel(parcel)
        assertEquals(event, back)
        // Besides equals, the fields are compared one by one, including the church id the parcel
        // must carry back.
        assertEquals(listOf(event.title, event.alternateURL, event.contentText, event.start, event.latitude, event.church.id),
            listOf(back.title, back.alternateURL, back.contentText, back.start, back.latitude, back.church.id))
        assertTrue(back.isAllDay)
    }
}
