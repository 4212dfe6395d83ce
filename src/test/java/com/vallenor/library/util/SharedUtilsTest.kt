/*
 * Tests shared date, XML, colour and connectivity helpers under Robolectric. The date test sets
 * the process-wide default zone to one with a daylight-saving change, and restoreZone puts the
 * saved zone back after each test. The XML test parses an inline feed with the JDK parser and
 * checks how values are trimmed, joined and kept. The online test sets network state through
 * Robolectric's ConnectivityManager shadows.
 */
package com.vallenor.library.util

import android.app.Application
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.w3c.dom.Element
import java.time.ZonedDateTime
import java.util.Date
import java.util.TimeZone
import javax.xml.parsers.DocumentBuilderFactory

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SharedUtilsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Captured when the test instance is made, before any test changes the default.
     */
    private val defaultZone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(defaultZone)

    @Test
    fun dateUtils() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        // 8 March 2020 had 23 hours there: the parts are local midnights, not 24 h steps.
        val date = Date.from(ZonedDateTime.parse("2020-03-08T23:30-04:00").toInstant())
        // That day began at -05:00, and daylight saving moved the clock to -04:00 at 2:00, so the
        // next midnight comes 23 hours later, not 24.
        val midnight = ZonedDateTime.parse("2020-03-08T00:00-05:00").toEpochSecond()
        assertEquals(midnight, DateUtils.getDatePartInSeconds(date))
        assertEquals(midnight + 23 * 3600, DateUtils.getNextDayPartInSeconds(date))
        // A time already at local midnight maps to itself.
        assertEquals(midnight, DateUtils.getDatePartInSeconds(Date(midnight * 1000)))

        assertTrue(DateUtils.formatEventStartShortDate(app, date).startsWith("Sun, Mar 8"))
        // 181 minutes ahead, a little over three hours, reads as "3 hours".
        assertEquals("3 hours", DateUtils.formatRelativeDateTimeUntil(app, ZonedDateTime.now().plusMinutes(181)))
        // A time already past reads as zero minutes rather than a negative value.
        assertEquals("0 minutes", DateUtils.formatRelativeDateTimeUntil(app, ZonedDateTime.now().minusHours(1)))
    }

    @Test
    fun xmlUtilsReadsAFeed() {
        // An attribute with a namespace prefix and spaces around it, a title broken across lines,
        // and an indented multi-line summary.
        val feed = """<feed xmlns:c="urn:c"><entry c:id=" 42 " color="FF0000" bad="#GG0000">
            <title>  Sunday
               service </title>
            <summary>
Line one
  Line two
            </summary></entry></feed>"""
        val doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(feed.byteInputStream())
        val entry = doc.getElementsByTagName("entry").item(0) as Element

        // Surrounding spaces are trimmed.
        assertEquals("42", XMLUtils.getFromXML(entry.getAttribute("c:id")))
        val title = XMLUtils.getFirstChildrenValue(entry, "title")
        // The line break and indent inside the title become one space.
        assertEquals("Sunday service", XMLUtils.getFromXML(title))
        // The leading newline and trailing indent are dropped, but the second line keeps its
        // indent relative to the first.
        assertEquals("Line one\n  Line two", XMLUtils.getPreformattedFromXML(XMLUtils.getFirstChildrenValue(entry, "summary")))
        assertNull(XMLUtils.getFirstChildrenValue(entry, "updated"))
        // A missing child and a null element both give null.
        assertNull(XMLUtils.getFirstChildrenValue(null, "title"))

        // Hex without '#' is accepted.
        assertEquals(Color.RED, ColorUtil.decodeHexColor(app, entry, "color", android.R.color.black))
        // Invalid digits fall back to the given colour resource.
        assertEquals(app.getColor(android.R.color.black), ColorUtil.decodeHexColor(app, entry, "bad", android.R.color.black))
    }

    @Test
    fun isOnline() {
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // The active network gets the internet capability, which isOnline checks.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
        assertTrue(DeviceUtil.isOnline(app))

        shadowOf(cm).setDefaultNetworkActive(false)
        // With the default network inactive, the result is offline even though the capability is
        // still set.
        assertFalse(DeviceUtil.isOnline(app))
    }
}
