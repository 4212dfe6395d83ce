/*
 * Runs end-to-end checks of a church's content areas under Robolectric. Each test calls start,
 * which resets the cached church and opens the home screen. The test then opens areas by their
 * long titles and drives the UI through AppRunner. settle pumps the looper until a condition holds
 * and fails with the screen's texts. started captures the next Intent an action launches, and
 * mapReady builds a map activity from such an Intent and waits for its map. Expected URLs are
 * built on WEB, the stub server's base path for church 1001.
 */
package com.vallenor.library.features

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.provider.CalendarContract
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.core.view.children
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.widget.ViewPager2
import com.vallenor.library.PlayServicesDevice
import com.vallenor.library.AbstractMapActivity
import com.vallenor.library.AppRunner
import com.vallenor.library.ChurchActivity
import com.vallenor.library.ChurchMapActivity
import com.vallenor.library.EventDetailMapActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.MapsDevice
import com.vallenor.library.R
import com.vallenor.library.StubServer
import com.vallenor.library.WebBrowserActivity
import com.vallenor.library.area.BlogsArea
import com.vallenor.library.area.EventsArea
import com.vallenor.library.area.NotesArea
import com.vallenor.library.features.common.chats.ChatsActivity
import com.vallenor.library.features.events.EventDetailFragment
import com.vallenor.library.features.events.EventsFragment
import com.vallenor.library.features.notes.NoteDetailFragment
import com.vallenor.library.model.Church
import com.vallenor.library.navigation.tutorialcards.BorderedRectangleCardFragment
import com.vallenor.library.repository.ChurchRepository
import com.vallenor.library.util.NetworkState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Events, blogs, sermon notes, page layouts, links, about us, services, maps and campuses, from ChurchActivity on the sample church. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [PlayServicesDevice::class])
class ContentTest {
    /**
     * Set by start. The helpers that read views, areas or fragments go through it, so each test
     * calls start first.
     */
    private lateinit var activity: ChurchActivity

    @Test
    fun eventsListLoadsItsNextPageWhenScrolledToItsEnd() {
        start()
        open("events")
        settle { shows("Christmas Eve Candlelight Service") }
        val list = fragment<EventsFragment>().mRecyclerView
        // The first page holds 20 events. Scrolling one screen height at the end loads the next
        // page, bringing the count to 22.
        assertEquals(20, list.adapter!!.itemCount)
        settle { list.scrollBy(0, list.height); list.adapter!!.itemCount == 22 }
        // Keeps scrolling until the last two entries of the later pages are on screen.
        settle { list.scrollBy(0, list.height); shows("Small Group Night 19") && shows("Small Group Night 20") }
    }

    @Test
    fun eventDetailAddsToCalendarRegistersAndShowsItsMap() {
        start()
        open("events")
        clickText("Youth Winter Retreat")
        settle { shows("Pine Lodge") }
        assertTrue(shows("Sledding, worship and small groups at Pine Lodge."))
        // The share action starts a chooser, so the subject is read from the Intent wrapped under
        // EXTRA_INTENT.
        val share = started { fragment<EventDetailFragment>().onOptionsItemSelected(menu().findItem(R.id.menu_share_event)) }
        // The subject joins the event's date range and its title with dashes.
        assertEquals("Jan 15 - Jan 17 - Youth Winter Retreat", share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("Youth Winter Retreat", started { click(R.id.add_to_calendar_button) }.getStringExtra(CalendarContract.Events.TITLE))
        // Registration opens the in-app browser on the event's link, not a system view.
        assertEquals(WEB + "welcome.html", started { click(R.id.register_button) }.getStringExtra(WebBrowserActivity.XTRA_URL))
        assertTrue(menu().findItem(R.id.menu_show_event_map).isVisible)

        val map = started { fragment<EventDetailFragment>().onOptionsItemSelected(menu().findItem(R.id.menu_show_event_map)) }
        val screen = mapReady(map, EventDetailMapActivity::class.java)
        val markers = MapsDevice.markers(screen.window.decorView)
        assertEquals("Youth Winter Retreat", markers.single().title)
        // A delta of 0.0 requires the marker's latitude to equal the feed value exactly.
        assertEquals(44.3, markers.single().position.latitude, 0.0)
        // addMarker turns the options back into a Marker so the info window builder can make its
        // bubble; the bubble's second child holds the location.
        val bubble = screen.getInfoContents(screen.map.addMarker(markers.single())!!) as ViewGroup
        assertEquals("Pine Lodge", (bubble.getChildAt(1) as TextView).text)
    }

    @Test
    fun anEventWithoutCoordinatesHasNoMapAction() {
        start()
        open("events")
        clickText("Small Group Night 1")
        // The title alone would already match the tapped list row, so the test also waits for the
        // detail fragment to have its selected item.
        settle { shows("Small Group Night 1") && fragment<EventDetailFragment>().getSelectedItem() != null }
        assertFalse(menu().findItem(R.id.menu_show_event_map).isVisible)
        // With no coordinates, both the menu item and the inline map border stay hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.eventMapBorder)!!.visibility)
    }

    @Test
    fun aFeedThatFailsToLoadShowsTheFailedState() {
        start()
        val events = area<EventsArea>("events")
        val feed = events.getFeedURL()!!
        // Points the feed at a path the stub server does not serve; the finally block puts the
        // original URL back on the area.
        events.setFeedURL(WEB + "missing.xml")
        try {
            open("events")
            // The area's status, not the screen, tells when the load has failed, since a failure
            // adds no text to wait for.
            settle { events.networkStatusLiveData.value == NetworkState.Status.FAILED }
            val list = fragment<EventsFragment>()
            assertFalse(list.view!!.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipe_refresh)!!.isRefreshing)
            // A list with no adapter counts as empty.
            assertEquals(0, list.mRecyclerView.adapter?.itemCount ?: 0)
        } finally {
            events.setFeedURL(feed)
        }
    }

    @Test
    fun aBlogEntryOpensItsPageAndTheGridTakesItsStoredStyle() {
        start()
        open("blog")
        settle { shows("Serving Our Neighbours") }
        // The corner radius is read from the area once the blog has loaded.
        assertEquals(8, area<BlogsArea>("blog").cornerRadius)
        val page = started { clickText("Serving Our Neighbours") }
        assertEquals(WEB + "blog/b1.html", page.getStringExtra(WebBrowserActivity.XTRA_URL))
    }

    @Test
    fun aSavedNoteComesBackWithTheNotesList() {
        start()
        open("notes")
        clickText("Hope in Hard Times")
        settle { fragment<NoteDetailFragment>().view != null }
        val url = WEB + "notes/n1.html"
        // The note page loads in a WebView that the fragment places as the first child of its
        // placeholder.
        val web = fragment<NoteDetailFragment>().view!!.findViewById<ViewGroup>(R.id.webViewPlaceholder)!!.getChildAt(0) as WebView
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        val bridge = shadowOf(web).getJavascriptInterface("notesInterface")
        // Calls storeNotes through reflection, as the page's script would through the bridge;
        // isAccessible lets the call through even if the bridge's class is not public.
        bridge.javaClass.getMethod("storeNotes", String::class.java, String::class.java)
            .apply { isAccessible = true }.invoke(bridge, url, """{"blank1":"grace"}""")

        val notes = area<NotesArea>("notes")
        // Clearing the entries before the reload shows the saved data comes back from loadInitial,
        // not from entries already held. The reload runs off the main thread.
        notes.clearEntries()
        runBlocking(Dispatchers.IO) { notes.loadInitial() }
        assertEquals("""{"blank1":"grace"}""", notes.getNoteByUrl(url)!!.data)
    }

    @Test
    fun aPageLayoutListsItsItemsAndOpensTheirAreas() {
        start()
        open("pages")
        settle { shows("Upcoming Events") && shows("Join a Group") && shows("Group Chats") && shows("Welcome Page") }
        // Group Chats starts a separate activity, checked by class name, while Upcoming Events
        // opens in place.
        assertEquals(ChatsActivity::class.java.name, started { clickText("Group Chats") }.component!!.className)
        clickText("Upcoming Events")
        settle { shows("Christmas Eve Candlelight Service") }
    }

    @Test
    fun aLinkOpensItsUrlAndAnAppLinkOffersTheStore() {
        start()
        // A plain link area hands its URL to the system as ACTION_VIEW instead of the in-app
        // browser.
        val link = started { open("website") }
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals(WEB + "welcome.html", link.dataString)

        // With checkActivities on, Robolectric makes starting an Intent that nothing resolves
        // fail, which leads the area to offer the store in a dialog. It is turned off again before
        // the button is pressed so the store Intent can start.
        shadowOf(app()).checkActivities(true)
        open("songs")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(AppRunner.texts(dialog.window!!.decorView).contains(activity.getString(R.string.external_apps_instructions_title, "Song Book")))
        shadowOf(app()).checkActivities(false)
        assertEquals("market://details?id=org.example.songbook", started { dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick() }.dataString)
    }

    @Test
    fun aboutUsCallsOpensTheSiteAndShowsTheChurchOnItsMap() {
        start()
        open("aboutus")
        settle { shows("12 River Road") }
        // The call button dials the church's number as a tel URI.
        assertEquals("tel:555-0100", started { click(R.id.callButton) }.dataString)
        assertEquals(WEB + "welcome.html", started { click(R.id.websiteButton) }.getStringExtra(WebBrowserActivity.XTRA_URL))

        // The about page's map fills its marker after loading, so the test waits before reading
        // it.
        settle { MapsDevice.markers(activity.window.decorView).isNotEmpty() }
        assertEquals(44.0462, MapsDevice.markers(activity.window.decorView).single().position.latitude, 0.0)
        // Tapping the inline map opens the full map screen for the church.
        val map = started { click(R.id.mapContainer) }
        val screen = mapReady(map, ChurchMapActivity::class.java)
        assertEquals("Riverside Community Church", MapsDevice.markers(screen.window.decorView).single().title)
    }

    @Test
    fun serviceTimesListTheChurchServices() {
        start()
        open("aboutus")
        settle { shows("12 River Road") }
        click(R.id.servicesButton)
        settle { shows("Early Service") }
        assertTrue(shows("9:00 AM - 10:15 AM") && shows("Family Service"))
    }

    @Test
    fun choosingACampusOpensItAndRemembersTheChoice() {
        start()
        open("campuses")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(AppRunner.texts(dialog.window!!.decorView).containsAll(listOf("North Campus", "South Campus")))
        // Picking the first campus starts the screen for church 1002. Church 1001 is then recorded
        // as having its campus chosen; the count is read off the main thread.
        val next = started { dialog.listView.performItemClick(dialog.listView.getChildAt(0), 0, 0) }
        assertEquals("1002", next.getStringExtra("com.vallenor.XTRA_CHURCH_ID"))
        settle { runBlocking(Dispatchers.IO) { app().database.initializedMulticampusDao().getInitializedMulticampusCount("1001") } > 0 }
    }

    @Test
    fun theDrawerClosedByBackCanBeSwipedOpenAgain() {
        start()
        val drawer = openDrawer()
        activity.onBackPressed()
        // Back starts closing the drawer and computeScroll advances the slide on each pass. The
        // lock mode must stay unlocked so the drawer can still be swiped open.
        settle { drawer.computeScroll(); !drawer.isDrawerOpen(GravityCompat.START) }
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START))
    }

    @Test
    fun aBorderedCardInTheDrawerShowsOnItsColour() {
        start()
        openDrawer()
        val pager = activity.findViewById<ViewPager2>(R.id.left_drawer_pager)!!
        pager.currentItem = 3 // after the menu card and the two standard cards
        // Waits until the bordered card's view is actually shown after the page change.
        settle { activity.supportFragmentManager.fragments.any { it is BorderedRectangleCardFragment && it.view?.isShown == true } }
        val card = activity.supportFragmentManager.fragments.filterIsInstance<BorderedRectangleCardFragment>().single()
        // The card's container background must be a plain colour drawable of the stored colour.
        assertEquals(Color.parseColor("#2E86AB"), (card.requireView().findViewById<View>(R.id.container)!!.background as ColorDrawable).color)
    }

    private fun app() = LibApplication.getInstance()

    /** Taps the toolbar's drawer button and returns the drawer once open. */
    private fun openDrawer(): DrawerLayout {
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)!!
        val toolbar = activity.toolbar!!
        // Finds the toolbar's navigation button as the one ImageButton whose drawable is the
        // navigation icon; single fails if none or several match.
        toolbar.children.filterIsInstance<ImageButton>().single { it.drawable === toolbar.navigationIcon }.performClick()
        // Robolectric draws no frames: computeScroll is the frame that slides the drawer
        settle { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.START) }
        return drawer
    }

    private fun start() {
        StubServer.ensureRunning()
        // Robolectric makes a new Application for each test, but the church an earlier test of this JVM loaded stays
        // the app's current church, and what it built keeps that test's Application (its external apps open the store
        // through it): each test starts with no church, as a new process does
        ChurchRepository.clearChurchCache()
        @Suppress("UNCHECKED_CAST")
        (ChurchRepository.churchViewModel.church as MutableLiveData<Church?>).value = null
        activity = AppRunner.startAtHome() as ChurchActivity
    }

    /**
     * Opens the area through its long title; !! fails the test if the area has none.
     */
    private fun open(areaId: String) = AppRunner.openArea(activity, area<com.vallenor.library.area.AbstractArea>(areaId).longTitle!!)

    @Suppress("UNCHECKED_CAST")
    private fun <A> area(id: String): A = activity.getChurch()!!.getAreaById<com.vallenor.library.area.AbstractArea>(id) as A

    private inline fun <reified F : Fragment> fragment(): F =
        activity.supportFragmentManager.fragments.filterIsInstance<F>().last()

    /**
     * Builds a fresh menu and runs the detail fragment's create and prepare steps on it, so item
     * visibility reflects the event now shown.
     */
    private fun menu() = RoboMenu(activity).also {
        val detail = fragment<EventDetailFragment>()
        detail.onCreateOptionsMenu(it, activity.menuInflater)
        detail.onPrepareOptionsMenu(it)
    }

    private fun click(id: Int) {
        activity.findViewById<View>(id)!!.performClick()
        settle { true }
    }

    /** Taps the list row (or button) that shows the text. */
    private fun clickText(text: String) {
        // Waits for the text first, so the tap finds its row even while the list is still loading.
        settle { shows(text) }
        AppRunner.tap(activity, text)
        settle { true }
    }

    private fun shows(text: String) = AppRunner.texts(activity).any { it.contains(text) }

    /** The intent of the activity that action starts. */
    private fun started(action: () -> Unit): Intent {
        // Drops earlier starts so the Intent returned is the one this action caused.
        shadowOf(app()).clearNextStartedActivities()
        action()
        // The start may come from work the action queued, so the test waits for it.
        settle { shadowOf(app()).peekNextStartedActivity() != null }
        return shadowOf(app()).nextStartedActivity
    }

    /** Starts the map screen of the intent and waits for its map (from the device's maps module, MapsDevice). */
    private fun <M : AbstractMapActivity> mapReady(intent: Intent, type: Class<M>): M {
        // setup drives the activity through creation to resumed, as a real start would.
        val screen = Robolectric.buildActivity(type, intent).setup().get()
        settle { screen.map != null }
        return screen
    }

    /** Runs the main looper while the app's threads work, until the condition holds (or fails after 60 s). */
    private fun settle(condition: () -> Boolean) {
        val held = AppRunner.waitFor(condition)
        // The screen's texts become the failure message, showing what was on screen when the wait
        // ran out.
        assertTrue(AppRunner.texts(activity).toString(), held)
    }

    private companion object {
        const val WEB = "http://127.0.0.1:8370/churches/1001/"
    }
}
